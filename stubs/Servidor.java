// Stand-in for the app's web service (service.php and Datos.php), which can't be had here.
// Run from the project root: java stubs/Servidor.java. It listens on 127.0.0.1:80 (HTTP) and :443 (HTTPS, with the key
// that the build makes in target/servidor.p12); stubs/hosts points the app's host names here.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import javax.net.ssl.SSLContext;

public class Servidor {

	public static void main(String[] args) throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		System.setProperty("javax.net.ssl.keyStore", "target/servidor.p12");
		System.setProperty("javax.net.ssl.keyStorePassword", "servidor");
		HttpsServer seguro = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		seguro.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		// GET ?mail=M, over HTTPS only: the patients of therapist M, from stubs/pacientes.txt ("mail {json}" a line)
		seguro.createContext("/Terapistas/APP/service.php", intercambio -> {
			String mail = campos(intercambio.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).get("mail");
			StringJoiner pacientes = new StringJoiner(",", "[", "]");
			for (String linea : Files.readAllLines(Path.of("stubs/pacientes.txt"))) {
				String[] partes = linea.split(" ", 2);
				if (partes[0].equals(mail)) pacientes.add(partes[1]);
			}
			responder(intercambio, "application/json", pacientes.toString());
		});
		// POST eres, interesado, afiliado: appended as a line to stubs/registros.txt
		servidor.createContext("/Terapistas/APP/Datos.php", intercambio -> {
			String tipo = intercambio.getRequestHeaders().getFirst("Content-Type");
			Charset charset = tipo != null && tipo.contains("charset=")
					? Charset.forName(tipo.substring(tipo.indexOf("charset=") + 8)) : StandardCharsets.ISO_8859_1;
			Map<String, String> registro = campos(new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII), charset);
			String linea = registro.get("eres") + "\t" + registro.get("interesado") + "\t" + registro.get("afiliado") + "\n";
			Files.writeString(Path.of("stubs/registros.txt"), linea, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			responder(intercambio, "text/plain", "Done");
		});
		servidor.start();
		seguro.start();
	}

	static Map<String, String> campos(String texto, Charset charset) {
		Map<String, String> campos = new HashMap<>();
		if (texto != null) {
			for (String par : texto.split("&")) {
				String[] clave = par.split("=", 2);
				campos.put(URLDecoder.decode(clave[0], charset), clave.length > 1 ? URLDecoder.decode(clave[1], charset) : "");
			}
		}
		return campos;
	}

	static void responder(HttpExchange intercambio, String tipo, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		intercambio.sendResponseHeaders(200, bytes.length);
		intercambio.getResponseBody().write(bytes);
		intercambio.close();
	}
}
