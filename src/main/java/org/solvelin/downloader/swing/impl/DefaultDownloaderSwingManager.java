/*
 * Builds the Swing pieces for downloader authentication by wrapping the given authentication data
 * in the default panel, list-panel and dialog implementations. It also builds action buttons whose
 * label comes from the i18n translation and whose icon comes from the current icon theme.
 */
package org.solvelin.downloader.swing.impl;

import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;

import org.solvelin.downloader.lib.api.DownloaderAuthentication;
import org.solvelin.downloader.swing.api.DownloaderAuthenticationDialog;
import org.solvelin.downloader.swing.api.DownloaderAuthenticationPanel;
import org.solvelin.downloader.swing.api.DownloaderAuthenticationsPanel;
import org.solvelin.downloader.swing.api.DownloaderSwingManager;
import org.solvelin.tools.ToolsLocator;
import org.solvelin.tools.i18n.I18nManager;
import org.solvelin.tools.swing.api.ToolsSwingLocator;
import org.solvelin.tools.swing.icontheme.IconTheme;

public class DefaultDownloaderSwingManager implements DownloaderSwingManager {

	public DownloaderAuthenticationsPanel createAuthenticationsPanel(
			List<DownloaderAuthentication> authentications) {
		return new DefaultDownloaderAuthenticationsPanel(authentications);
	}

	public DownloaderAuthenticationPanel createAuthenticationPanel(
			DownloaderAuthentication authentication) {
		return new DefaultDownloaderAuthenticationPanel(authentication);
	}

	@Override
	public DownloaderAuthenticationDialog createAuthenticationDialog(
			DownloaderAuthentication authentication) {
		return new DefaultDownloaderAuthenticationDialog(authentication);
	}
	
	@Override
	public JButton getButtonFor(Action action, String icon, String txt) {
		// The label and icon start as whatever the Action supplies; the steps below only override
		// them.
		JButton button = new JButton(action);
		

        I18nManager i18nManager = ToolsLocator.getI18nManager();
        String text = i18nManager.getTranslation(txt);

        // With a non-empty icon name, a theme hit shows the icon and clears the label, while a
        // miss falls back to the translated text; with no icon name, the label is left untouched.
        if (icon != null && !"".equals(icon)) {
            IconTheme iconTheme = ToolsSwingLocator.getIconThemeManager().getCurrent();
            if (iconTheme.exists(icon) ) {
        		button.setIcon(iconTheme.get(icon));
        		button.setText("");
            }
            else if (text != null && !"".equals(text)) {
            	button.setText(text);
            }
        }
        // The tooltip is set whenever a translation exists, so icon-only buttons still show text
        // on hover.
        if (text != null && !"".equals(text)) {
        	button.setToolTipText(text);
        }

		return button;
	}
}
