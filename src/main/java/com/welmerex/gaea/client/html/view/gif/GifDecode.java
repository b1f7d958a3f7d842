package com.welmerex.gaea.client.html.view.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Decodes an animated GIF into frames of width_ x height_ with their delays. The platform's
 * Movie decoder reads the file; frames are taken every FRAME_DELAY ms of its running time.
 * Decoded frames are kept per file name, so a second decoder for the same file starts decoded.
 * start() decodes on its own thread (hasDecoded() tells when it is done); read() decodes at once.
 */
public class GifDecode extends Thread {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	private static final int FRAME_DELAY = 100;
	private static final HashMap<String, ArrayList<Bitmap>> decodedFrames = new HashMap<String, ArrayList<Bitmap>>();

	public int width_;
	public int height_;

	private final String name;
	private InputStream in;
	private ArrayList<Bitmap> frames;

	public GifDecode(String name) {
		this.name = name;
		synchronized (decodedFrames) {
			frames = decodedFrames.get(name);
		}
	}

	public void setInputStream(InputStream in) {
		this.in = in;
	}

	public boolean hasDecoded() {
		return frames != null;
	}

	@Override
	public void run() {
		read(in);
	}

	/** Decodes the stream; returns STATUS_OK or STATUS_FORMAT_ERROR. */
	public int read(InputStream is) {
		ArrayList<Bitmap> result = new ArrayList<Bitmap>();
		int status = STATUS_FORMAT_ERROR;
		try {
			Movie movie = null;
			if (is != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				is.close();
				byte[] data = bytes.toByteArray();
				movie = Movie.decodeByteArray(data, 0, data.length);
			}
			if (movie != null && movie.width() > 0 && movie.height() > 0) {
				int w = width_ > 0 ? width_ : movie.width();
				int h = height_ > 0 ? height_ : movie.height();
				int duration = Math.max(movie.duration(), 1);
				for (int t = 0; t < duration; t += FRAME_DELAY) {
					Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(frame);
					canvas.scale((float) w / movie.width(), (float) h / movie.height());
					movie.setTime(t);
					movie.draw(canvas, 0, 0);
					result.add(frame);
				}
				status = STATUS_OK;
			}
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		}
		synchronized (decodedFrames) {
			decodedFrames.put(name, result);
		}
		frames = result;
		return status;
	}

	public int getFrameCount() {
		return frames == null ? 0 : frames.size();
	}

	public Bitmap getFrame(int index) {
		if (frames == null || index < 0 || index >= frames.size()) {
			return null;
		}
		return frames.get(index);
	}

	public int getDelay(int index) {
		return FRAME_DELAY;
	}

	/** Forgets the frames of this file. */
	public void destroy() {
		synchronized (decodedFrames) {
			decodedFrames.remove(name);
		}
		frames = null;
	}
}
