/*
 * Reads and writes objects as JSON files under the app's private files directory, resolving each
 * name relative to that directory.
 */
package com.qualeto.android.model.helper;

import android.app.Application;

import com.google.inject.*;
import com.qualeto.model.service.JacksonMapper;

import java.io.*;
import java.text.DateFormat;
import java.util.Date;

@Singleton
public class FileHelper {
	@Inject
	private Application application;
	@Inject
	private JacksonMapper jacksonMapper;

	private File file(String filename) { return new File(application.getFilesDir(), filename); }

	public <T> T read(String filename, Class<T> clazz) throws Exception {
		File file = file(filename);
		// A missing file gives a new instance from the class's no-argument constructor instead of
		// an error.
		return file.exists() ? jacksonMapper.readValue(file, clazz) : clazz.newInstance();
	}

	public void write(Object object, String filename) throws IOException {
		File file = file(filename);
		// Parent folders are created first, so names with slashes, such as user/detail/ followed
		// by a name, work.
		file.getParentFile().mkdirs();
		jacksonMapper.writeValue(file, object);
	}

	public String getFileLastModifiedTime(String filename, boolean withDate) {
		return DateFormat.getDateTimeInstance().format(new Date(file(filename).lastModified()));
	}
}
