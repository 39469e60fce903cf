/*
 * Stand-in for Google's APK-expansion zip library, which no registry serves: the entries of one
 * zip file, read in order through java.util.zip from the file's start.
 */
package com.android.vending.expansion.zipfile;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipResourceFile {
	private final String zipFileName;
	private final List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();

	public static final class ZipEntryRO {
		public final String mFileName;
		public final long mCRC32;
		public final long mCompressedLength;
		public final long mUncompressedLength;

		ZipEntryRO(ZipEntry entry) {
			mFileName = entry.getName();
			mCRC32 = entry.getCrc();
			mCompressedLength = entry.getCompressedSize();
			mUncompressedLength = entry.getSize();
		}
	}

	public ZipResourceFile(String zipFileName) throws IOException {
		this.zipFileName = zipFileName;
		ZipInputStream zin = open();
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// CRC and sizes are known once the entry has been read through
				zin.closeEntry();
				entries.add(new ZipEntryRO(entry));
			}
		} finally {
			zin.close();
		}
	}

	private ZipInputStream open() throws IOException {
		return new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
	}

	public ZipEntryRO[] getAllEntries() {
		return entries.toArray(new ZipEntryRO[entries.size()]);
	}

	/** The entry's contents; the caller closes the stream. */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipInputStream zin = open();
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			if (entry.getName().equals(assetPath)) {
				return zin;
			}
		}
		zin.close();
		throw new FileNotFoundException(assetPath);
	}
}
