/*
 * Bundles the settings for one column-selection table: the entity, the preselected attributes, a
 * panel title, the table height, a rich-table flag, a help target and an initial collapsed state.
 * Defaults are applied only in the constructor, where a null rich flag becomes false and a null
 * height becomes 155; the setters store whatever they are given, nulls included.
 */
package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;

import java.util.List;

public class ColumnSelectionSettings {

	private IEntity entity;
	private List<Attribute> preSelectedAttrs;
	private String titlePanel;
	private Integer heightTable;  
	private Boolean richTable;
	private String helpTarget;
	private Boolean initCollapsed;
	
	/**
	 * Height used when the constructor receives null, so passing null for heightTable makes
	 * getHeightTable return 155.
	 */
	private static final Integer DEF_HEIGHT_TABLE = 155;

	
	
	public ColumnSelectionSettings(final IEntity entity, 
			final List<Attribute> preSelectedAttrs,
			final String titlePanel,
			final Boolean richTable,
			final Integer heightTable,
			final String helpTarget,
			final Boolean initCollapsed){
		
		this.entity = entity;
		this.preSelectedAttrs = preSelectedAttrs;
		this.titlePanel = titlePanel;
		// The defaults are applied here only; calling setRichTable(null) or setHeightTable(null)
		// later stores null.
		this.richTable = richTable == null ? false : richTable;
		this.heightTable = heightTable == null ? DEF_HEIGHT_TABLE : heightTable;
		this.helpTarget = helpTarget;
		// Unlike richTable and heightTable, no default is applied, so getInitCollapsed can return
		// null.
		this.initCollapsed = initCollapsed;
		
	}
	
	
	public IEntity getEntity() {
		return entity;
	}
	public void setEntity(IEntity entity) {
		this.entity = entity;
	}
	public List<Attribute> getPreSelectedAttrs() {
		return preSelectedAttrs;
	}
	public void setPreSelectedAttrs(List<Attribute> preSelectedAttrs) {
		this.preSelectedAttrs = preSelectedAttrs;
	}
	public String getTitlePanel() {
		return titlePanel;
	}
	public void setTitlePanel(String titlePanel) {
		this.titlePanel = titlePanel;
	}

	public Integer getHeightTable() {
		return heightTable;
	}

	public void setHeightTable(Integer heightTable) {
		this.heightTable = heightTable;
	}

	public Boolean getRichTable() {
		return richTable;
	}
	
	public void setRichTable(Boolean richTable) {
		this.richTable = richTable;
	}

	public String getHelpTarget() {
		return helpTarget;
	}

	public void setHelpTarget(String helpTarget) {
		this.helpTarget = helpTarget;
	}

	public Boolean getInitCollapsed() {
		return initCollapsed;
	}

	public void setInitCollapsed(Boolean initCollapsed) {
		this.initCollapsed = initCollapsed;
	}

}
