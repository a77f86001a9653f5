/*
 * Reads bundled classpath resources into arrays, strings and images. The binary loaders expect
 * big-endian DataInputStream layouts, usually a count followed by shorts or modified-UTF strings.
 * When any step fails, each loader prints a log line and returns null. The two stream helpers read
 * raw bytes from a stream the caller supplies.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
	/**
	 * Big-endian: bytes 0x01, 0x02 give 258. At end of stream read() returns -1, which the mask
	 * turns into 0xFF instead of an error.
	 */
	public static  int readUnsignedShort( InputStream inputStream ) throws IOException {
		int high,low;
		high = inputStream.read();
		low = inputStream.read();
		return ( ( high & 0xFF ) << 8 ) | ( low & 0xFF );
	}
	/**
	 * Copies up to len bytes into Result from index start. Returns len, the number copied before
	 * end of stream, or -1 if nothing was read or an exception occurred.
	 */
	public static  int readBytes(InputStream is,byte Result[],int start,int len)
	{
		try{
		for(int i=0;i<len;i++)
		{
			int b = is.read();
			if(b<0) return i==0 ? -1 : i;
			Result[start+i] = (byte)b;
		}
		return len;
		}
		catch(Exception e){return -1;}
	}
	/**
	 * The Class of java.lang.String, looked up on first use and reused after that.
	 */
	private static Class stringClass;

	// Resources are looked up through the class of java.lang.String
	private static InputStream openResource( String path) {
	    Class cls = stringClass;
	    if(cls == null) {
	        try {
	            cls = Class.forName("java.lang.String");
	        } catch (ClassNotFoundException e) {
	            throw new NoClassDefFoundError(e.getMessage());
	        }

	        stringClass = cls;
	    }

	    // getResourceAsStream resolves a path that starts with '/' from the classpath root,
	    // whichever class it is called on.
	    return cls.getClass().getResourceAsStream(path);
	}

		/**
		 * Layout: an int count, then that many shorts.
		 */
		public static short[] loadShortArray(String file)
		{
			try {
				DataInputStream res = new DataInputStream(openResource(file));

				int cnt = res.readInt();
				short[] values = new short[cnt];
				for (short z = 0; z < cnt; z = (short)(z + 1)) {
					values[z] = res.readShort();
				}
				res.close();

				return values;
			} catch (Exception e) {
				System.out.println(new StringBuffer().append("ActorScript: err=").append(file).toString());
			}return null;
		}

		/**
		 * Layout: an int count, then count/8 rows of eight shorts. For a count of 20 that means 2
		 * rows, and the remaining 4 shorts are not read.
		 */
		public static short[][] loadShortMatrix(String file)
		{
			try
			{
				DataInputStream res = new DataInputStream(file.getClass().getResourceAsStream(file));

				int cnt = res.readInt();
				short[][] talkFrames = new short[cnt / 8][8];
				for (short z = 0; z < cnt / 8; z = (short)(z + 1)) {
					talkFrames[z][0] = res.readShort();
					talkFrames[z][1] = res.readShort();
					talkFrames[z][2] = res.readShort();
					talkFrames[z][3] = res.readShort();
					talkFrames[z][4] = res.readShort();
					talkFrames[z][5] = res.readShort();
					talkFrames[z][6] = res.readShort();
					talkFrames[z][7] = res.readShort();
				}
				res.close();

				return talkFrames;
			}
			catch (Exception e) {
				System.out.println("Script: err");
			}return null;
		}

		/**
		 * Layout: a short row count, then for each row a short length followed by that many
		 * shorts, each widened to int.
		 */
		public static int[][] loadIntJagged(String file)
		{
			try
			{
				DataInputStream res = new DataInputStream("s".getClass().getResourceAsStream(file));
				int[][] array = new int[res.readShort()][];
				for (int i = 0; i < array.length; i++) {
					int cnt = res.readShort();
					array[i] = new int[cnt];
					for (int j = 0; j < cnt; j++) {
						array[i][j] = res.readShort();
					}
				}
				res.close();
				return array;
			}
			catch (Exception e) {
				System.out.println("loadTowText: err");
			}return null;
		}

		/**
		 * Reads a single string stored as a two-byte length followed by modified UTF-8 bytes.
		 */
		public static String loadUtf(String file)
		{
			try
			{
				DataInputStream res = new DataInputStream("s".getClass().getResourceAsStream(file));
				String str = res.readUTF();
				res.close();
				System.out.println(new StringBuffer().append("loadText(").append(file).append("):OK").toString());
				return str;
			}
			catch (Exception e) {
				System.out.println("loadText: err");
			}return null;
		}

		/**
		 * Layout: a short count, then that many readUTF strings.
		 */
		public static String[] loadUtfArray(String file)
		{
			try
			{
				DataInputStream res = new DataInputStream("s".getClass().getResourceAsStream(file));
				String[] str = new String[res.readShort()];
				for (int i = 0; i < str.length; i++) {
					str[i] = res.readUTF();
				}
				res.close();
				System.out.println(new StringBuffer().append("loadText(").append(file).append("):OK").toString());
				return str;
			}
			catch (Exception e) {
				System.out.println("loadText: err");
			}return null;
		}

		/**
		 * Only IOException is caught and turned into null; any other exception from createImage
		 * reaches the caller.
		 */
		public static Image loadImage(String str)
		{
			try
			{
				return Image.createImage(str);
			}
			catch (IOException e) {
				System.out.println(new StringBuffer().append("LoadingImage err:").append(str).toString());
			}return null;
		}

}
