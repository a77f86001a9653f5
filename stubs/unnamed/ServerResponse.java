package unnamed;

// Stand-in for an outside piece: the online score SDK's server answer (replaces the network reply).
// Built by the in-process stand-in unnamed.GameCanvas.
public class ServerResponse {
	private int code;
	private String body;

	public ServerResponse(int code, String body) {
		this.code = code;
		this.body = body;
	}

	// 0 = OK
	public int getCode() {
		return code;
	}

	// may be null
	public String getBody() {
		return body;
	}
}
