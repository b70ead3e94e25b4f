/* Replacement (stand-in) for the archive framework's CSVManager, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Writes the consumed ResultBeans to a CSV file: a header line with the column names, then one line
 * per ResultBeanItem with the values item.getAttribute(column). The file is closed when consumption ends.
 */
public class CSVManager extends AbstractConsumerManager<ResultBean> {

	private static final String DEFAULT_DELIMITER = ",";

	private final PrintWriter writer;
	private final List<ScalarItem> columns;
	private final String delimiter;

	/** A null delimiter means ",". */
	public CSVManager(IBlockingQueue<ResultBean> queue, int numConsumers, File file, Set<ScalarItem> columns,
			String delimiter) throws FileNotFoundException {
		super(queue, numConsumers);
		this.columns = new ArrayList<ScalarItem>(columns);
		this.delimiter = delimiter == null ? DEFAULT_DELIMITER : delimiter;
		this.writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		List<Object> names = new ArrayList<Object>();
		for (ScalarItem column : this.columns)
			names.add(columnName(column));
		writeLine(names);
	}

	@Override
	protected AbstractConsumer<ResultBean> createConsumer() {
		return new AbstractConsumer<ResultBean>(getBlockingQueue()) {
			@Override
			protected void consume(ResultBean element) {
				for (ResultBeanItem item : element.getResultBeanItems())
					writeData(item);
			}
		};
	}

	/** Writes one line with the item's values of the columns. */
	public void writeData(ResultBeanItem item) {
		List<Object> values = new ArrayList<Object>();
		for (ScalarItem column : columns)
			values.add(item.getAttribute(column));
		writeLine(values);
	}

	@Override
	protected void finalizeConsumer() {
		writer.close();
	}

	private synchronized void writeLine(List<Object> values) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			String text = values.get(i) == null ? "" : values.get(i).toString();
			if (text.contains(delimiter) || text.contains("\"") || text.contains("\n") || text.contains("\r"))
				text = "\"" + text.replace("\"", "\"\"") + "\"";
			line.append(i == 0 ? "" : delimiter).append(text);
		}
		writer.println(line);
	}

	private static String columnName(ScalarItem column) {
		if (column instanceof AttributeItem)
			return ((AttributeItem) column).getAttributeName();
		if (column instanceof LiteralItem)
			return ((LiteralItem) column).getValueAsString();
		if (column instanceof AliasItem)
			return ((AliasItem) column).getName();
		if (column instanceof FunctionItem && ((FunctionItem) column).getAlias() != null)
			return ((FunctionItem) column).getAlias().getName();
		return String.valueOf(column);
	}
}
