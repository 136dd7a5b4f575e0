// Stand-in for a Keycloak server, a sign-in service that is not rebuilt: signs one user in to any
// realm at the paths that scribejava's KeycloakApi builds. Arguments: port, user.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.json.Json;

public class KeycloakStandIn {

	private static final Set<String> CODES = ConcurrentHashMap.newKeySet();
	private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/auth/realms/", t -> handle(t, args[1]));
		server.start();
	}

	private static void handle(HttpExchange t, String user) throws IOException {
		String path = t.getRequestURI().getPath();
		String query = t.getRequestURI().getRawQuery();
		String fresh = UUID.randomUUID().toString();
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "auth":
			CODES.add(fresh);
			String state = param(query, "state");
			// Keycloak shows a sign-in form and accepts only the client's registered redirect
			// URIs. This stub redirects straight away, with a code, to any redirect_uri.
			redirect(t, param(query, "redirect_uri") + "?code=" + fresh + (state == null ? "" : "&state=" + URLEncoder.encode(state, UTF_8)));
			break;
		case "token":
			// Keycloak also checks the client_id and the redirect_uri sent with the code. This
			// stub checks the code alone.
			boolean issued = CODES.remove(param(new String(t.getRequestBody().readAllBytes(), UTF_8), "code"));
			if (issued) {
				TOKENS.add(fresh);
			}
			send(t, issued ? 200 : 400, issued ? "{\"access_token\":\"" + fresh + "\",\"token_type\":\"Bearer\"}" : "{\"error\":\"invalid_grant\"}");
			break;
		case "userinfo":
			boolean known = TOKENS.contains(String.valueOf(t.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""));
			send(t, known ? 200 : 401, known ? Json.createObjectBuilder().add("preferred_username", user).build().toString() : "{}");
			break;
		case "logout":
			redirect(t, param(query, "post_logout_redirect_uri"));
			break;
		default:
			send(t, 404, "{}");
		}
	}

	// The decoded value of the parameter in a URL-encoded query or form; null where it lacks it.
	private static String param(String encoded, String name) {
		Matcher matcher = Pattern.compile("(^|&)" + name + "=([^&]*)").matcher(String.valueOf(encoded));
		return matcher.find() ? URLDecoder.decode(matcher.group(2), UTF_8) : null;
	}

	private static void redirect(HttpExchange t, String location) throws IOException {
		t.getResponseHeaders().set("Location", location);
		send(t, 302, "");
	}

	private static void send(HttpExchange t, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		t.sendResponseHeaders(code, bytes.length);
		t.getResponseBody().write(bytes);
		t.close();
	}
}
