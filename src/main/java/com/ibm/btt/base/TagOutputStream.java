package com.ibm.btt.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;

/**
 * TagOutputStream
 */
public class TagOutputStream extends TagInputStream implements ObjectOutput {


	/** The copyright statement for this class */
	public static final String COPYRIGHT =
		"Sample(R) Toolkit Source Materials Copyright(C) 1998 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 000-555-0100 ";

	// FileOutputStream
	public FileOutputStream outputStream;
	// Writer to write into the SGML file
	private OutputStreamWriter writer;

	/**
	 * Empty constructor
	 *
	 */
	public TagOutputStream() {
		super();
	}

	/**
	 * Opens the SGML file for writing
	 *
	 * @param String: Pathname of the SGML file 
	 * @param String: Kind of SGML file
	 * @throw IOException
	 */
	public TagOutputStream(String fileName, String kindOfFile)
		throws IOException {
		super(fileName, kindOfFile);
	}

	/**
	 * Moves the temporary file to the SGML file after writing on it 
	 * new information
	 * 
	 * @throws IOException
	 */
	public synchronized void copyOutputFileToInputFile() throws IOException {

		// The temporary file replaces the SGML file; a failed move throws and leaves the SGML
		// file in place.
		File inFile = new File(getSgmlFile());

		File outFile = new File(getTemporalPathAndFile());
		Files.move(outFile.toPath(), inFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Does nothing
	 */
	@Override
	public void flush() {
	}

	/**
	 * Get the absolute path and the name of the temporal file created to write in the SGML file
	 * Get the path where the temporal file is located from the INI file
	 * @return String: absolute path and the name of the temporal file
	 * @throw IOException
	 */
	public synchronized String getTemporalPathAndFile() throws IOException {

		try {
			return Settings.getSgmlPath()
				+ System.getProperty("file.separator")
				+ Settings.getTemporalFile();
		} catch (DSEObjectNotFoundException e) {
			throw new IOException(
				"Not temporal file set in .INI file. " + e.toString());
		}
	}

	/**
	 * Removes the TAGs from the SGML file. All the TAGs contained in tags vector are removed
	 * @param tags,  Vector of TAGs to remove
	 * @throws IOException
	 */
	public synchronized void removeTags(Vector tags) throws IOException {

		// Every tag group is read back by index and copied into the temporary file except the
		// removed one, and then the temporary file replaces the SGML file.
		outputStream = new FileOutputStream(getTemporalPathAndFile());
		writer = new OutputStreamWriter(outputStream);

		boolean written = false;
		int index = 0;
		//gets the next TagGroup
		Object obj = getExternalizer().readObject(index);
		//Name of the TAG to remove

		Tag firstTag = (Tag) tags.firstElement();
		String tagId = firstTag.getId();

		// Without an id, the tag name is matched instead, with a leading '!' dropped.
		if (tagId == null) {

			tagId = ((Tag) tags.firstElement()).getName();
			if (tagId.charAt(0) == '!')
				tagId = firstTag.name.substring(1, tagId.length());
		}

		// A group is kept when its name differs from tagId, and, for an UnknownTag, only when its
		// id also differs.
		while (obj != null) {

			//The group is not the one to be removed, so copy it into the temporal file
			//Unknown tags are matched by their id

			if (!((Externalizable) obj).getName().equals(tagId)
				&& (!obj.getClass().getName().equals(
					"com.ibm.btt.tools.externalization.UnknownTag")
					|| !((Tag) obj).getId().equals(tagId))) {

				writeLines(((Externalizable) obj).toStrings());
			}

			index++;
			obj = getExternalizer().readObject(index);
		}

		writer.flush();
		writer.close();
		// The streams are closed before the rename, and initialize then reloads the new file so
		// later readObject calls see it.
		outputStream.close();
		copyOutputFileToInputFile();
		initialize(getSgmlFile(), getKindOfFile());
	}

	/**
	 * Only character output through writeChars is supported; the primitive ObjectOutput writes are
	 * no-ops.
	 */
	@Override
	public void write(byte[] b) {
	}
	@Override
	public void write(byte[] b, int off, int len) {
	}
	@Override
	public void write(int anInt) {
	}
	@Override
	public void writeBoolean(boolean b) {
	}
	@Override
	public void writeByte(int v) {
	}
	@Override
	public void writeBytes(String s) {
	}
	@Override
	public void writeChar(int anInt) {
	}

	/**
	 * Writes chars into the SGML file
	 * @param line,  String to be written into the SGML file
	 * @throws IOException
	 */
	@Override
	public synchronized void writeChars(String line) throws IOException {

		// writer exists only during writeTags or removeTags; outside them it is null or already
		// closed.
		writer.write(line);

	}

	@Override
	public void writeDouble(double d) {
	}
	@Override
	public void writeFloat(float f) {
	}
	@Override
	public void writeInt(int v) {
	}

	/**
	 * Writes a line into the SGML file
	 * @param aLine,  String to be written into the SGML file
	 * @throws IOException
	 */
	public synchronized void writeLine(String aLine) throws IOException {
		this.writeChars(aLine + System.getProperty("line.separator"));
	}

	/**
	 * Writes the lines contained in the vector lines into the SGML file
	 * @param lines,  Vector, every String is written
	 * @throws IOException
	 */
	public synchronized void writeLines(Vector lines) throws IOException {

		Enumeration e = lines.elements();

		while (e.hasMoreElements()) {
			this.writeLine((String) e.nextElement());
		}
	}

	@Override
	public void writeLong(long l) {
	}

	/**
	 * Writes the object into the SGML file
	 * @param anObject, Object to be written into the SGML file
	 * @throws IOException
	 */
	@Override
	public synchronized void writeObject(Object anObject) throws IOException {

		this.writeTags(((Externalizable) anObject).toTags());

	}
	@Override
	public void writeShort(int v) {
	}

	/**
	 * Writes the TAGs contained in the vector tags to the temporal file. It checks for the TAG
	 * to be written in the SGML file If it's found, it is replaced, otherwise it's appended to
	 * the SGML file
	 * @param tags,  Vector having the TAG to be written into the SGML file
	 * @throws IOException
	 */
	public synchronized void writeTags(Vector tags) throws IOException {

		// The file is rewritten through a temporary file: a group whose name, or id for
		// UnknownTag, matches the first tag's id is replaced in place, and any other group is
		// copied unchanged.
		try {

			outputStream = new FileOutputStream(getTemporalPathAndFile());
			writer = new OutputStreamWriter(outputStream);

			boolean written = false;
			int index = 0;
			//gets the next TagGroup
			Object obj = getExternalizer().readObject(index);

			while (obj != null) {

				String objectName;

				//If the object is an unknown tag then use its id
				if (obj.getClass().getName().equals(
					"com.ibm.btt.tools.externalization.UnknownTag")) {
					objectName = ((Tag) obj).getId();

				} else {
					objectName = ((Externalizable) obj).getName();
				}

				//The group is the same to be written but it has to be 
				//replaced
				if (objectName.equals(((Tag) tags.firstElement()).getId())) {

					writeLines(tags.toStrings().tabulate());
					written = true;

					//The group is not the one to be written
					//so copy it into the temporal file
				} else {

					writeLines(((Externalizable) obj).toStrings());
				}

				index++;
				obj = getExternalizer().readObject(index);
			}

			//The element was not found, so append at the end of the file
			if (!written) {
				writeLines(tags.toStrings());
			}

			writer.flush();
			writer.close();
			outputStream.close();
			copyOutputFileToInputFile();
			initialize(getSgmlFile(), getKindOfFile());

		} catch (Exception e) {
			// Any failure, including a ClassCastException from the casts, is wrapped as an
			// IOException that keeps the cause.
			throw (IOException) new IOException(e.toString()).initCause(e);

		}
	}
	@Override
	public void writeUTF(String s) {
	}
}
