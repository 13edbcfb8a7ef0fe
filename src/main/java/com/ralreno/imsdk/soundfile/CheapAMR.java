package com.ralreno.imsdk.soundfile;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the length of an AMR-NB file ("#!AMR\n" then speech frames of 20 ms each). The length is
 * counted in units of 40 samples (5 ms at 8 kHz), so 200 units make one second.
 */
public class CheapAMR {
	/** Bytes that follow the header byte of a frame, by frame type. */
	private static final int[] FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
	private static final int UNITS_PER_FRAME = 4;

	private int numFrames;

	public void ReadFile(File file) throws FileNotFoundException, IOException {
		numFrames = 0;
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			byte[] header = new byte[6];
			in.readFully(header);
			if (!"#!AMR\n".equals(new String(header, "US-ASCII"))) {
				throw new IOException("not an AMR file: " + file);
			}
			while (true) {
				int b = in.read();
				if (b < 0) {
					break;
				}
				int skip = FRAME_BYTES[(b >> 3) & 0x0F];
				if (in.skipBytes(skip) < skip) {
					break;
				}
				numFrames += UNITS_PER_FRAME;
			}
		} catch (EOFException e) {
			throw new IOException("not an AMR file: " + file, e);
		} finally {
			in.close();
		}
	}

	public int getNumFrames() {
		return numFrames;
	}
}
