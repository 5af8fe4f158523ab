// Stand-in for the game's score server (see ScoreUploader), on 127.0.0.1, keeping what it is sent in memory.
// POST /score/setscore: a Java-serialized Scores, answered "OK"; a userId's newest scores replace older ones.
// GET /score/getscore?userid=ID: a Java-serialized ScoreBoardInfo ranked by score, then levels finished,
// then time received; currentUserSequence is ID's row or -1.
package com.brarotra.stubs;

import com.brarotra.shootu.serializable.ScoreBoardInfo;
import com.brarotra.shootu.serializable.ScoreBoardInfo.Item;
import com.brarotra.shootu.serializable.Scores;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServerStandIn {

	private final Map<String, Item> items = new LinkedHashMap<String, Item>();
	private final int requestedPort;
	private volatile boolean failing;
	private HttpServer server;

	/** @param port the port to listen on, 0 for any free one (see getPort) */
	public ScoreServerStandIn(int port) {
		requestedPort = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		server.createContext("/score/setscore", this::setScore);
		server.createContext("/score/getscore", this::getScore);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address to give the game: -Dshootu.scoreServer=... or ScoreUploader.scoreServer. */
	public String getAddress() {
		return "http://127.0.0.1:" + getPort();
	}

	/** When true, every request answers HTTP 500 (the game shows its no-network dialog). */
	public void setFailing(boolean failing) {
		this.failing = failing;
	}

	private void setScore(HttpExchange exchange) throws IOException {
		Scores scores = null;
		try {
			ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
			in.setObjectInputFilter(info -> info.serialClass() == null || info.serialClass() == Scores.class
					? ObjectInputFilter.Status.UNDECIDED : ObjectInputFilter.Status.REJECTED);
			scores = (Scores) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
		}
		if (failing || scores == null || scores.userId == null) {
			send(exchange, failing ? 500 : 400, new byte[0]);
			return;
		}
		Item item = new Item();
		item.userName = scores.userName;
		item.levelFinished = scores.levelFinished;
		item.score = scores.score;
		item.updatedTime = new Date();
		synchronized (items) {
			items.remove(scores.userId);
			items.put(scores.userId, item);
		}
		send(exchange, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
	}

	private void getScore(HttpExchange exchange) throws IOException {
		if (failing) {
			send(exchange, 500, new byte[0]);
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		String userId = query != null && query.startsWith("userid=")
				? URLDecoder.decode(query.substring("userid=".length()), StandardCharsets.UTF_8) : null;
		ScoreBoardInfo board = new ScoreBoardInfo();
		synchronized (items) {
			List<Map.Entry<String, Item>> rows = new ArrayList<>(items.entrySet());
			rows.sort((a, b) -> a.getValue().score != b.getValue().score
					? Integer.compare(b.getValue().score, a.getValue().score)
					: Integer.compare(b.getValue().levelFinished, a.getValue().levelFinished));
			board.items = new Item[rows.size()];
			for (int i = 0; i < rows.size(); i++) {
				board.items[i] = rows.get(i).getValue();
				if (rows.get(i).getKey().equals(userId)) {
					board.currentUserSequence = i;
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(board);
		}
		send(exchange, 200, bytes.toByteArray());
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: [port, default 8099] [--error: answer every request with HTTP 500]. Runs until killed. */
	public static void main(String[] args) throws IOException {
		List<String> rest = new ArrayList<String>(Arrays.asList(args));
		boolean error = rest.remove("--error");
		int port = rest.isEmpty() ? 8099 : Integer.parseInt(rest.get(0));
		ScoreServerStandIn standIn = new ScoreServerStandIn(port);
		standIn.setFailing(error);
		standIn.start();
		System.out.println("Score server stand-in on " + standIn.getAddress() + (error ? ", answering HTTP 500" : "")
				+ "; start the game with -Dshootu.scoreServer=" + standIn.getAddress());
	}
}
