package com.raltetra.engamharicdictionary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Writes one zip entry under a folder by the entry's own name, making the folders it needs. A
 * missing (null) entry is an I/O error.
 */
public class ZipExtractor {

	public void extract(ZipFile zipFile, ZipEntry entry, File dir) throws IOException {
		if (entry == null) {
			throw new FileNotFoundException("entry missing from " + zipFile.getName());
		}
		File target = new File(dir, entry.getName());
		target.getParentFile().mkdirs();
		try (InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		}
	}
}
