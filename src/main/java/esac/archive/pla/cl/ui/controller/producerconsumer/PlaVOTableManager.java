/*
 * Streams result beans into a VOTable file. The constructor opens the file and writes the VOTable,
 * resource and table header with one field per scalar item. Consumers then add rows through the
 * synchronized insertRow. finalizeConsumer closes the table, resource and document. The scalar
 * item set fixes both the field list and the order of values in every row. It comes either from
 * the caller or from a results view, and in the view case consumers also convert each item through
 * that view.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumer;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Set;

import org.apache.log4j.Logger;

import voi.vowrite.VOTable;
import voi.vowrite.VOTableField;
import voi.vowrite.VOTableResource;
import voi.vowrite.VOTableStreamWriter;
import voi.vowrite.VOTableTable;

public class PlaVOTableManager extends AbstractConsumerManager<ResultBean>{

	private static Logger logger = Logger
			.getLogger(PlaVOTableManager.class);
	
	/**
	 * Streams the document: the header is written at construction, rows in insertRow, and the
	 * closing elements in finalizeConsumer.
	 */
	private VOTableStreamWriter voWrite;
	/**
	 * Null when built from an explicit scalar item set.
	 */
	private ResultsView resultsViewContainer;
	
	/**
	 * Defines the columns and their order, for both the header fields and each row.
	 */
	private Set<ScalarItem> scalarItems;
	
	private static final String tableName = "Table";
	
	/**
	 * Builds the table from the given columns without a results view, so consumers write items
	 * unconverted.
	 */
	public PlaVOTableManager(IBlockingQueue<ResultBean> queue, int numConsumers, String file, String desc, Set<ScalarItem> scalarItems) throws FileNotFoundException {
		
		super(queue,numConsumers);
		
		this.scalarItems = scalarItems;
		
		//Open the output stream
		logger.debug("[PlaVOTableManager] Opening the output stream ...");
		// Throws FileNotFoundException if the path cannot be opened, before any output is written.
		FileOutputStream fos = new FileOutputStream(file);
		PrintStream ps = new PrintStream(fos);
		
		// setup the writer
		this.voWrite = new VOTableStreamWriter(ps);

		// write the VOTable header
		logger.debug("[PlaVOTableManager] Writing the VOTable description, fields, ...");
		VOTable vot = new VOTable();
		vot.setDescription(desc); // set some global description
		// The VOTable, resource and table openings must be written in this order before any row.
		voWrite.writeVOTable(vot);

		// write a VOTable resource (this is the only one here)
		VOTableResource voResource = new VOTableResource();
		voWrite.writeResource(voResource);

		// write a VOTable table
		VOTableTable voTab = new VOTableTable();
		voTab.setName(tableName);

		
		for (ScalarItem scalarItem : scalarItems) {
			
			
			// add a field per scalar item
			VOTableField voField = new VOTableField();

			
			voField.setName(getNameField(scalarItem));
				
			voField.setId(voField.getName());

			this.setTypeField(scalarItem, voField);
			
			voTab.addField(voField);
			
		}
		
		// writes the table with the defined fields
		voWrite.writeTable(voTab);
		
		logger.debug("[PlaVOTableManager] Starting the data rows writing...");
		
	}
	
	/**
	 * Same layout as the other constructor, but the columns come from the view's export set and
	 * the view is kept so consumers convert each item before writing.
	 */
	public PlaVOTableManager(IBlockingQueue<ResultBean> queue, int numConsumers, String file, String desc, ResultsView resultsViewContainer) throws FileNotFoundException {
		
		super(queue,numConsumers);
		
		this.scalarItems = resultsViewContainer.getScalarItemsToExport();
		this.resultsViewContainer = resultsViewContainer;
		
		
		//Open the output stream
		logger.debug("[PlaVOTableManager] Opening the output stream ...");
		FileOutputStream fos = new FileOutputStream(file);
		PrintStream ps = new PrintStream(fos);
		
		// setup the writer
		this.voWrite = new VOTableStreamWriter(ps);

		// write the VOTable header
		logger.debug("[PlaVOTableManager] Writing the VOTable description, fields, ...");
		VOTable vot = new VOTable();
		vot.setDescription(desc); // set some global description
		voWrite.writeVOTable(vot);

		// write a VOTable resource (this is the only one here)
		VOTableResource voResource = new VOTableResource();
		voWrite.writeResource(voResource);

		// write a VOTable table
		VOTableTable voTab = new VOTableTable();
		voTab.setName(tableName);

		
		for (ScalarItem scalarItem : scalarItems) {
			
			
			// add a field per scalar item
			VOTableField voField = new VOTableField();

			
			voField.setName(getNameField(scalarItem));
				
			voField.setId(voField.getName());

			this.setTypeField(scalarItem, voField);
			
			voTab.addField(voField);
			
		}
		
		// writes the table with the defined fields
		voWrite.writeTable(voTab);
		
		logger.debug("[PlaVOTableManager] Starting the data rows writing...");
		
	}

	/**
	 * For a FunctionItem the function name is joined directly to the string form of its operands;
	 * attributes use their name, literals their value text, and any other item its toString.
	 */
	private String getNameField(ScalarItem scalarItem) {
		
		String where = null;
		
		if (scalarItem instanceof FunctionItem) {
			where = ((FunctionItem)scalarItem).getFunction().getFunctionName() + ((FunctionItem)scalarItem).getOperands();
		} else if (scalarItem instanceof AttributeItem)
			where = ((AttributeItem)scalarItem).getAttributeName();
		else if (scalarItem instanceof LiteralItem)
			where = ((LiteralItem)scalarItem).getValueAsString();
		else where = scalarItem.toString();
		
		return where;
		
	}

	private void setTypeField(ScalarItem scalarItem, VOTableField voField) {
		
		// Only attribute items carry a literal type; every other item becomes a variable-length
		// char field.
		if (scalarItem instanceof AttributeItem){
			LiteralType type = ((AttributeItem)scalarItem).getLiteralType();
			
			// BIGDECIMAL is declared as long here, dates and strings become variable-length char
			// arrays, and a literal type outside this list leaves the data type unset.
			if (type.equals(LiteralType.BIGDECIMAL)){
				voField.setDataType("long");
			}else
			if (type.equals(LiteralType.BOOLEAN)){
				voField.setDataType("boolean");
			}else
			if (type.equals(LiteralType.DATE)){
				voField.setDataType("char");
				voField.setArraySize("*");
			}else
			if (type.equals(LiteralType.DOUBLE)){
				voField.setDataType("double");
			}else
			if (type.equals(LiteralType.FLOAT)){
				voField.setDataType("float");
			}else
			if (type.equals(LiteralType.INTEGER)){
				voField.setDataType("int");
			}else
			if (type.equals(LiteralType.LONG)){
				voField.setDataType("long");
			}else
			if (type.equals(LiteralType.STRING)){
				voField.setDataType("char");
				voField.setArraySize("*");
			}
		}
		else{
			voField.setDataType("char");
			voField.setArraySize("*");
		}
	}

	/**
	 * Synchronized so rows from several consumer threads are written whole, one at a time.
	 */
	public synchronized void insertRow(String[] row) { 
		
        this.voWrite.addRow(row, row.length);
        
	}

	public Set<ScalarItem> getScalarItems() {
		return this.scalarItems;
	}

	public ResultsView getResultsViewContainer() {
		return this.resultsViewContainer;
	}

	public AbstractConsumer<ResultBean> createConsumer() {
        return new PlaVOTableConsumer(getBlockingQueue(),this);
	}

	/**
	 * Closes table, resource and VOTable in reverse order of opening, so it must run after every
	 * row has been inserted.
	 */
	public void finalizeConsumer() {
		
		// finalizes table, resource and vo 
		logger.debug("[PlaVOTableManager] Data rows written");
		logger.debug("[PlaVOTableManager] Finalizing VOTable ...");

        voWrite.endTable();
        voWrite.endResource();
        voWrite.endVOTable();
        
        logger.debug("[PlaVOTableManager] VOTable successfully created");

		
	}

}
