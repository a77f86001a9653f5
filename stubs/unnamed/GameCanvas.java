package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import main.ScoreScreen;

// Stand-in for an outside piece: the online score SDK's engine (QQ score service), NOT main.GameCanvas.
// It runs in the game's process with no network: every uploaded score is a record (score, name) in the
// record store "QQDiem", and every answer is computed from those records. Callbacks are synchronous.
public final class GameCanvas {
	private static final String STORE = "QQDiem";
	private static final int TOP = 10;

	private MIDlet midlet;
	private ScoreScreen listener;
	private Screen screen = new Screen();

	public GameCanvas(MIDlet midlet, Display display, Displayable nextScreen, ScoreScreen listener,
			int width, int height, int leftKey, int rightKey, int gameId, int channelId, int productId,
			String addr, boolean flag) {
		this.midlet = midlet;
		this.listener = listener;
	}

	// the community screen: the stand-in has none, so it opens nothing and calls nothing back
	public void configure(int first, int second) {
	}

	public void setState(int state) {
		if (state == 1001) {
			int code = 0;
			int[] scores = new int[1];
			String[] names = new String[1];
			try {
				screen.score = loadScores(scores, names) > 0 ? scores[0] : 0;
			} catch (RecordStoreException e) {
				code = 1;
			} catch (IOException e) {
				code = 1;
			}
			listener.handleResponse(7, new ServerResponse(code, null));
		} else if (state == 2005) {
			String body;
			int[] scores = new int[TOP];
			String[] names = new String[TOP];
			try {
				int count = loadScores(scores, names);
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < count; ++i) {
					buffer.append(scores[i]).append('|').append(names[i]).append("|#|");
				}
				body = count > 0 ? buffer.toString() : "--";
			} catch (RecordStoreException e) {
				body = "";
			} catch (IOException e) {
				body = "";
			}
			listener.handleResponse(12, new ServerResponse(0, body));
		}
	}

	public void showMessage(int score, String msg, int x, int y, String warn, String info, String error) {
		int code = 0;
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(score);
			out.writeUTF(nickname());
			out.close();
			byte[] data = bytes.toByteArray();
			rs = RecordStore.openRecordStore(STORE, true);
			rs.addRecord(data, 0, data.length);
		} catch (RecordStoreException e) {
			code = 1;
		} catch (IOException e) {
			code = 1;
		} finally {
			close(rs);
		}
		listener.handleResponse(3, new ServerResponse(code, null));
	}

	public Screen getScreen() {
		return screen;
	}

	// Fills scores/names with the best stored records, best first (ties: older first); returns how many.
	private static int loadScores(int[] scores, String[] names) throws RecordStoreException, IOException {
		int count = 0;
		RecordStore rs;
		try {
			rs = RecordStore.openRecordStore(STORE, false);
		} catch (RecordStoreNotFoundException e) {
			return 0;
		}
		try {
			int next = rs.getNextRecordID();
			for (int id = 1; id < next; ++id) {
				byte[] data;
				try {
					data = rs.getRecord(id);
				} catch (InvalidRecordIDException e) {
					continue;
				}
				if (data == null) {
					continue;
				}
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				int score = in.readInt();
				String name = in.readUTF();
				in.close();
				int pos = count;
				while (pos > 0 && scores[pos - 1] < score) {
					--pos;
				}
				if (pos >= scores.length) {
					continue;
				}
				int last = count < scores.length ? count : scores.length - 1;
				for (int i = last; i > pos; --i) {
					scores[i] = scores[i - 1];
					names[i] = names[i - 1];
				}
				scores[pos] = score;
				names[pos] = name;
				if (count < scores.length) {
					++count;
				}
			}
		} finally {
			close(rs);
		}
		return count;
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
				// already closed: nothing left to release
			}
		}
	}

	// The player's name: JAD "QQ-Nickname", else system property "qq.nickname", else a plain default.
	private String nickname() {
		String name = "";
		if (midlet != null) {
			name = clean(midlet.getAppProperty("QQ-Nickname"));
		}
		if (name.length() == 0) {
			name = clean(System.getProperty("qq.nickname"));
		}
		return name.length() > 0 ? name : "Ng\u01b0\u1eddi ch\u01a1i";
	}

	// drops the body format's separators '|' and '#'
	private static String clean(String name) {
		if (name == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < name.length(); ++i) {
			char c = name.charAt(i);
			if (c != '|' && c != '#') {
				buffer.append(c);
			}
		}
		return buffer.toString().trim();
	}
}
