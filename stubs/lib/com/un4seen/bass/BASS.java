/*
 * Stand-in for the BASS native audio library, which no registry serves. There is no sound device
 * here and nothing is decoded: a stream really opens its URL, a thread buffers the download, and
 * a playing channel uses up its buffer at 16000 bytes a second (128 kbit/s). When a stream that
 * has ended is used up, its end syncs fire. Only the members that the app calls are here.
 */
package com.un4seen.bass;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BASS {

	public static final int BASS_ERROR_FILEOPEN = 2;
	public static final int BASS_ERROR_HANDLE = 5;
	public static final int BASS_ERROR_INIT = 8;
	public static final int BASS_ERROR_ALREADY = 14;

	public static final int BASS_CONFIG_NET_PREBUF = 15;
	public static final int BASS_CONFIG_NET_PLAYLIST = 21;

	public static final int BASS_STREAM_AUTOFREE = 0x40000;
	public static final int BASS_STREAM_BLOCK = 0x100000;
	public static final int BASS_STREAM_STATUS = 0x800000;

	public static final int BASS_FILEPOS_END = 2;
	public static final int BASS_FILEPOS_CONNECTED = 4;
	public static final int BASS_FILEPOS_BUFFER = 5;

	public static final int BASS_SYNC_END = 2;
	public static final int BASS_SYNC_ONETIME = 0x80000000;

	public interface SYNCPROC {
		void SYNCPROC(int handle, int channel, int data, Object user);
	}

	static final int BYTES_PER_SECOND = 16000;
	static final int BUFFER_SIZE = 2 * BYTES_PER_SECOND;

	private static boolean initialized;
	/** As in the library, each thread has the error code of its own last call. */
	private static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> 0);
	private static int nextHandle = 1;
	private static final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();

	/** Initializing again with no BASS_Free between fails with BASS_ERROR_ALREADY. */
	public static synchronized boolean BASS_Init(int device, int freq, int flags) {
		if (initialized) {
			error.set(BASS_ERROR_ALREADY);
			return false;
		}
		initialized = true;
		return ok(true);
	}

	/** Fails with BASS_ERROR_INIT where BASS_Init has not succeeded. */
	public static boolean BASS_Free() {
		List<Channel> all;
		synchronized (BASS.class) {
			if (!initialized) {
				error.set(BASS_ERROR_INIT);
				return false;
			}
			initialized = false;
			all = new ArrayList<Channel>(channels.values());
		}
		for (Channel channel : all) {
			channel.free();
		}
		return ok(true);
	}

	/** The stand-in has no settings to change. */
	public static boolean BASS_SetConfig(int option, int value) {
		return ok(true);
	}

	/** No plugin can be loaded without the native library. */
	public static int BASS_PluginLoad(String file, int flags) {
		error.set(BASS_ERROR_FILEOPEN);
		return 0;
	}

	public static int BASS_ErrorGetCode() {
		return error.get();
	}

	/** Blocks while connecting; 0 where the URL can't be opened. */
	public static int BASS_StreamCreateURL(String url, int offset, int flags, Object proc, Object user) {
		synchronized (BASS.class) {
			if (!initialized) {
				error.set(BASS_ERROR_INIT);
				return 0;
			}
		}
		HttpURLConnection connection;
		InputStream in;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			in = connection.getInputStream();
		} catch (IOException | ClassCastException e) {
			error.set(BASS_ERROR_FILEOPEN);
			return 0;
		}
		Channel channel;
		synchronized (BASS.class) {
			channel = new Channel(newHandle(), flags, connection.getContentLength(), in);
			channels.put(channel.handle, channel);
		}
		channel.start();
		error.set(0);
		return channel.handle;
	}

	public static long BASS_StreamGetFilePosition(int handle, int mode) {
		Channel channel = channel(handle);
		if (channel == null) {
			return -1;
		}
		error.set(0);
		synchronized (channel) {
			switch (mode) {
			case BASS_FILEPOS_BUFFER:
				return channel.buffered;
			case BASS_FILEPOS_END:
				return channel.length > 0 ? channel.length : BUFFER_SIZE;
			case BASS_FILEPOS_CONNECTED:
				return channel.connected ? 1 : 0;
			default:
				return -1;
			}
		}
	}

	public static boolean BASS_ChannelPlay(int handle, boolean restart) {
		Channel channel = channel(handle);
		if (channel != null) {
			channel.playing = true;
		}
		return ok(channel != null);
	}

	public static boolean BASS_ChannelPause(int handle) {
		Channel channel = channel(handle);
		if (channel != null) {
			channel.playing = false;
		}
		return ok(channel != null);
	}

	public static boolean BASS_StreamFree(int handle) {
		Channel channel = channel(handle);
		if (channel != null) {
			channel.free();
		}
		return ok(channel != null);
	}

	public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
		Channel channel = channel(handle);
		if (channel == null) {
			return 0;
		}
		synchronized (channel) {
			Sync sync = new Sync(newHandle(), type, proc, user);
			channel.syncs.add(sync);
			error.set(0);
			return sync.handle;
		}
	}

	private static boolean ok(boolean ok) {
		error.set(ok ? 0 : BASS_ERROR_HANDLE);
		return ok;
	}

	private static synchronized int newHandle() {
		return nextHandle++;
	}

	private static synchronized Channel channel(int handle) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			error.set(BASS_ERROR_HANDLE);
		}
		return channel;
	}

	static class Sync {
		final int handle;
		final int type;
		final SYNCPROC proc;
		final Object user;

		Sync(int handle, int type, SYNCPROC proc, Object user) {
			this.handle = handle;
			this.type = type;
			this.proc = proc;
			this.user = user;
		}
	}

	/** One stream: its own thread downloads into the buffer and plays it out. */
	static class Channel extends Thread {
		final int handle;
		final int flags;
		final long length;
		final InputStream in;
		final List<Sync> syncs = new ArrayList<Sync>();
		long buffered;
		boolean connected = true;
		volatile boolean playing;
		volatile boolean freed;

		Channel(int handle, int flags, long length, InputStream in) {
			super("BASS channel " + handle);
			this.handle = handle;
			this.flags = flags;
			this.length = length;
			this.in = in;
			setDaemon(true);
		}

		void free() {
			freed = true;
			synchronized (BASS.class) {
				channels.remove(handle);
			}
			interrupt();
			try {
				in.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			byte[] chunk = new byte[4096];
			long last = System.currentTimeMillis();
			while (!freed) {
				boolean room;
				synchronized (this) {
					room = connected && buffered + chunk.length <= BUFFER_SIZE;
				}
				try {
					if (room) {
						int read = in.read(chunk);
						synchronized (this) {
							if (read < 0) {
								connected = false;
							} else {
								buffered += read;
							}
						}
					} else {
						Thread.sleep(50);
					}
				} catch (IOException | InterruptedException e) {
					synchronized (this) {
						connected = false;
					}
				}
				long now = System.currentTimeMillis();
				if (playing && play((now - last) * BYTES_PER_SECOND / 1000)) {
					return;
				}
				last = now;
			}
		}

		/** Uses up the given bytes; true when the stream has ended. */
		private boolean play(long bytes) {
			List<Sync> fired = new ArrayList<Sync>();
			synchronized (this) {
				buffered = Math.max(0, buffered - bytes);
				if (buffered > 0 || connected || freed) {
					return false;
				}
				for (Sync sync : new ArrayList<Sync>(syncs)) {
					if ((sync.type & BASS_SYNC_END) != 0) {
						fired.add(sync);
						if ((sync.type & BASS_SYNC_ONETIME) != 0) {
							syncs.remove(sync);
						}
					}
				}
			}
			if ((flags & BASS_STREAM_AUTOFREE) != 0) {
				free();
			} else {
				playing = false;
			}
			for (Sync sync : fired) {
				sync.proc.SYNCPROC(sync.handle, handle, 0, sync.user);
			}
			return (flags & BASS_STREAM_AUTOFREE) != 0;
		}
	}
}
