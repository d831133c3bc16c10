/*
 * Stand-in for the app's back end, which can't be had here. It serves the four .example hosts
 * that the app posts to (stubs/hosts points them at this machine) over HTTPS on port 443, with
 * the self-signed certificate in stubs/backend.p12. Retailers, plans and the devices registered
 * before it started come from stubs/backend.tsv; new registrations are kept in memory.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn {

	private static final String[] REGISTRATION_FIELDS = {"formNum", "imeiNum", "brand", "model",
			"planamount", "retailorname", "fieldmanagerID", "retailorID", "commission", "emailId",
			"firstName", "lastName", "phoneNumber", "address", "invoiceNumber", "invoicedate",
			"invoiceamount"};
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private static BackendStandIn running;

	/** unique code: retailorName, planValue, fieldmanagerID, retailorID, commission */
	private final Map<String, String[]> retailers = new HashMap<>();
	/** value, maxvalue */
	private final List<String[]> plans = new ArrayList<>();
	/** unique code: imeiNum */
	private final Map<String, String> registrations = new HashMap<>();

	/** Starts the stand-in once per JVM. */
	public static synchronized void start() throws Exception {
		if (running != null) {
			return;
		}
		BackendStandIn backend = new BackendStandIn();
		for (String line : Files.readAllLines(Paths.get("stubs/backend.tsv"))) {
			String[] cells = line.split("\t");
			if (cells[0].equals("retailer")) {
				backend.retailers.put(cells[1], new String[] {cells[2], cells[3], cells[4], cells[5], cells[6]});
			} else if (cells[0].equals("plan")) {
				backend.plans.add(new String[] {cells[1], cells[2]});
			} else if (cells[0].equals("registered")) {
				backend.registrations.put(cells[1], cells[2]);
			}
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/webservice/", backend::handle);
		https.start();
		running = backend;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), formFields(exchange));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		int status = reply == null ? 404 : 200;
		byte[] body = (reply == null ? "Not Found" : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The text fields of a multipart/form-data body. */
	private static Map<String, String> formFields(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (type == null || !type.contains("boundary=")) {
			return fields;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		for (String part : body.split(Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(part);
			if (headEnd >= 0 && name.find() && name.start() < headEnd) {
				String value = part.substring(headEnd + 4);
				fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
		return fields;
	}

	private synchronized JSONObject answer(String service, Map<String, String> fields) throws JSONException {
		switch (service) {
			case "checkImeiNumber.php":
				String imei = fields.get("imeiNum");
				if (imei != null && registrations.containsValue(imei)) {
					return message("Imei Number Exist").put("imeiNo", imei);
				}
				return message("Imei Number does not Exist");
			case "fetchRetailorName.php":
				String code = fields.get("form_id");
				String[] retailer = retailers.get(code);
				if (retailer == null) {
					return message("Invalid Form Id");
				}
				if (registrations.containsKey(code)) {
					return message("Coupan Already Used");
				}
				return message("Retailor Name Found").put("retailorName", retailer[0]).put("planValue", retailer[1])
						.put("fieldmanagerID", retailer[2]).put("retailorID", retailer[3]).put("commission", retailer[4]);
			case "fetchplanDetail.php":
				if (plans.isEmpty()) {
					return message("Plan Amount Not Found");
				}
				JSONArray planDetail = new JSONArray();
				for (String[] plan : plans) {
					planDetail.put(new JSONObject().put("value", plan[0]).put("maxvalue", plan[1]));
				}
				return message("Plan Amount Found").put("planDetail", planDetail);
			case "customerRegistration.php":
				return message(register(fields));
			default:
				return null;
		}
	}

	private String register(Map<String, String> fields) {
		for (String field : REGISTRATION_FIELDS) {
			String value = fields.get(field);
			if (value == null || value.trim().isEmpty() || value.equals("null")) {
				return "Registration failed";
			}
		}
		LocalDate invoiceDate;
		try {
			invoiceDate = LocalDate.parse(fields.get("invoicedate"), DateTimeFormatter.ofPattern("d-M-yyyy"));
		} catch (DateTimeParseException e) {
			return "Registration failed";
		}
		LocalDate today = LocalDate.now();
		String code = fields.get("formNum");
		if (invoiceDate.isAfter(today)) {
			return "Invoice Date should not be greater than current date";
		}
		if (invoiceDate.isBefore(today.minusDays(5))) {
			return "Invoice Date is more than five days older than the current date";
		}
		if (registrations.containsKey(code)) {
			return "Registration failed.Duplicate Form Id is not allowed";
		}
		if (!retailers.containsKey(code)) {
			return "Registration failed";
		}
		registrations.put(code, fields.get("imeiNum"));
		return "You have been registered your profile successfully";
	}

	private static JSONObject message(String responseMessage) throws JSONException {
		return new JSONObject().put("responseMessage", responseMessage);
	}
}
