/* Replacement (stand-in) for the VOTable writer library's VOTableStreamWriter, written from how this project calls it. */
package voi.vowrite;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a VOTable 1.3 document with TABLEDATA rows to a stream, element by element.
 * endVOTable closes the stream.
 */
public class VOTableStreamWriter {

	private final PrintStream out;

	public VOTableStreamWriter(PrintStream out) {
		// the text is encoded as UTF-8, as the XML declaration says, whatever the stream's charset
		this.out = new PrintStream(out, false, StandardCharsets.UTF_8);
	}

	public void writeVOTable(VOTable votable) {
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">");
		if (votable.getDescription() != null) {
			out.println("<DESCRIPTION>" + escape(votable.getDescription()) + "</DESCRIPTION>");
		}
	}

	public void writeResource(VOTableResource resource) {
		out.println("<RESOURCE>");
	}

	public void writeTable(VOTableTable table) {
		out.println("<TABLE" + attribute("name", table.getName()) + ">");
		for (VOTableField field : table.getFields()) {
			// FIELD needs a datatype; a field without one is written as text
			String dataType = field.getDataType() == null ? "char" : field.getDataType();
			String arraySize = field.getDataType() == null ? "*" : field.getArraySize();
			out.println("<FIELD" + attribute("name", field.getName()) + attribute("ID", field.getId())
					+ attribute("datatype", dataType) + attribute("arraysize", arraySize) + "/>");
		}
		out.println("<DATA>");
		out.println("<TABLEDATA>");
	}

	/** One TR with the first numColumns cells of the row; a null cell is an empty TD. */
	public void addRow(String[] row, int numColumns) {
		StringBuilder tr = new StringBuilder("<TR>");
		for (int i = 0; i < numColumns; i++) {
			tr.append("<TD>").append(row[i] == null ? "" : escape(row[i])).append("</TD>");
		}
		out.println(tr.append("</TR>"));
	}

	public void endTable() {
		out.println("</TABLEDATA>");
		out.println("</DATA>");
		out.println("</TABLE>");
	}

	public void endResource() {
		out.println("</RESOURCE>");
	}

	public void endVOTable() {
		out.println("</VOTABLE>");
		out.close();
	}

	private static String attribute(String name, String value) {
		return value == null ? "" : " " + name + "=\"" + escape(value) + "\"";
	}

	/** XML-escapes text and drops the characters XML 1.0 does not allow. */
	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
