package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.DetectorSetTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.value.ValueModel;

/**
 * Holds the values of the combo boxes and lists of the search forms, as loaded from the archive,
 * each under its key: the complete name of an attribute (e.g. "SURVEY.NUMBER") or a text key.
 * The lists the forms read directly are loaded at start-up; the others are loaded on demand by
 * updateData, for the current user, and kept under their key.
 */
public final class ComboDataHandler {

	private static final Logger logger = Utils.getLogger(ComboDataHandler.class);

	private static final ComboDataHandler INSTANCE = new ComboDataHandler();

	private final Map<String, ComboDataModel> comboDataModels = new ConcurrentHashMap<String, ComboDataModel>();

	/** The user name each list was loaded for. */
	private final Map<String, String> loadedFor = new ConcurrentHashMap<String, String>();

	/** How the lists loaded at start-up are queried, by key. */
	private final Map<String, ComboDataItemModel> comboDataItemModels = new ConcurrentHashMap<String, ComboDataItemModel>();

	/** Loads the lists one at a time, so the updates of a component arrive in the order asked. */
	private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "Combo data loader");
		thread.setDaemon(true);
		return thread;
	});

	private volatile UserTO currentUser;

	private ComboDataHandler() {
	}

	public static ComboDataHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * The values stored under the key (an Attribute stands for its complete name), or null when
	 * none are loaded.
	 */
	public ComboDataModel getComboDataModel(Object key) {
		return comboDataModels.get(String.valueOf(key));
	}

	/** How the list under the key (loaded at start-up) is queried, or null. */
	public ComboDataItemModel getComboDataItemModel(Object key) {
		return comboDataItemModels.get(String.valueOf(key));
	}

	/** Lists loaded later by updateData are loaded for this user (the anonymous one when null). */
	public void setCurrentUser(PlaUserTO user) {
		this.currentUser = user;
	}

	/**
	 * Loads, as the anonymous user, the lists the search forms read: survey and OD rows, event
	 * types, operational file types, map and timeline values, the frequencies (all and per
	 * instrument), the POSH catalogue and the source lists of each catalogue.
	 */
	public void loadComboData() throws UIArchiveException {
		PLAModel pla = PLAModel.getInstance();
		List<ComboDataItemModel> models = new ArrayList<ComboDataItemModel>();
		// Rows of an entity, under the attribute that orders them
		models.add(rows(pla.SURVEY.NUMBER, pla.SURVEY));
		models.add(rows(pla.OD.OD_NUMBER, pla.OD));
		models.add(rows(pla.PROVENANCE.NAME, pla.PROVENANCE));
		models.add(rows(pla.OPERATIONAL_FILE_TYPE.NAME, pla.OPERATIONAL_FILE_TYPE));
		models.add(new ComboDataItemModel(PlaProductType.POSH_CATALOG.toString(), EntityItem.wrapEntity(pla.POSH),
				QueryBeanFactory.createPoshCatalogueConstraint(), null, null, null));
		for (String catalogue : new String[] { Constants.ERCSC_VERSION_CAT, Constants.PCCS_0_1_CAT,
				Constants.PCCS_0_2_CAT, Constants.PCCS_1_0_CAT, Constants.PCCS_SZ_CAT }) {
			models.add(new ComboDataItemModel(catalogue, EntityItem.wrapEntity(pla.SOURCE_LIST),
					QueryBeanFactory.createCatalogueConstraint(catalogue),
					new OrderBy(AttributeItem.wrapAttribute(pla.SOURCE_LIST.NAME)), new SourceListComboRenderer(),
					new SourceListComparator()));
		}
		// Distinct values of an attribute
		for (Attribute attr : new Attribute[] { pla.EVENT_TYPE.NAME, pla.COMPONENT_MAP.COMPONENT,
				pla.COMPONENT_MAP.METHOD, pla.ANCILLARY_MAP.CATEGORY, pla.MAP.NSIDE, pla.MAP_PERIOD.NAME,
				pla.HK_TIMELINE.HK_TYPE, pla.INSTRUMENT.NAME, pla.MAP_RELEASE.DATE, pla.FREQUENCY_MAP.STOKES,
				pla.MAP.ORDERING, pla.MAP.COORDSYS }) {
			models.add(values(attr.getCompleteName(), attr, null, null));
		}
		models.add(values(pla.FREQUENCY.VALUE.getCompleteName(), pla.FREQUENCY.VALUE, null, new FrequencyComboRenderer()));
		// The frequencies of each instrument, under the key the timeline and map forms build
		for (Constants.Instrument instrument : Constants.Instrument.values()) {
			Condition constraint = QueryBeanFactory.createInstrConstraint(instrument.toString());
			models.add(values(pla.FREQUENCY.getEntityName() + (constraint == null ? "" : constraint.toString()),
					pla.FREQUENCY.VALUE, constraint, new FrequencyComboRenderer()));
		}
		UserTO anonymous = PlaUtils.getAnonymousUser();
		for (ComboDataItemModel model : models) {
			comboDataItemModels.put(model.getKey(), model);
			load(model, anonymous);
		}
	}

	/**
	 * Fills the combo box or list with the values of the item model, loaded in the background
	 * (once per key and user), "All" first when addAll is set. A combo box gets the value model as
	 * selection holder; the first entry is selected. Afterwards the model's value change is
	 * over and a session restore in progress goes on (RestoreSessionHandler).
	 */
	public void updateData(ComboDataItemModel itemModel, JComponent component, ValueModel valueModel, Boolean addAll,
			Component parent, AbstractSearchModel model) {
		updateData(itemModel, Arrays.asList(valueModel), Arrays.asList(component), addAll, parent, model, Boolean.TRUE);
	}

	/**
	 * As above for several components, each with the value model at the same position. With
	 * selectFirst false a component keeps its value (or selection) when the new values hold it.
	 */
	public void updateData(final ComboDataItemModel itemModel, final List<ValueModel> valueModels,
			final List<JComponent> components, final Boolean addAll, final Component parent,
			final AbstractSearchModel model, final Boolean selectFirst) {
		final UserTO user = currentUser == null ? PlaUtils.getAnonymousUser() : currentUser;
		loader.execute(() -> {
			ComboDataModel data = null;
			Exception failure = null;
			try {
				data = comboDataModels.get(itemModel.getKey());
				if (data == null || !String.valueOf(user.getUserName()).equals(loadedFor.get(itemModel.getKey()))) {
					data = load(itemModel, user);
				}
			} catch (Exception e) {
				failure = e;
			}
			final List<?> values = data == null ? new ArrayList<Object>() : data.getValues();
			final Exception error = failure;
			SwingUtilities.invokeLater(() -> {
				if (error != null) {
					logger.error("Error loading the values of " + itemModel.getKey(), error);
					PlaViewUtils.showError(error, "Loading values", parent);
				} else {
					fill(itemModel, values, valueModels, components, Boolean.TRUE.equals(addAll),
							!Boolean.FALSE.equals(selectFirst));
				}
				if (model != null) {
					RestoreSessionHandler.setValueChanging(model, false);
					RestoreSessionHandler.postUpdateRestoreSession(model, components,
							RestoreSessionHandler.getCurrentSessionNode());
					RestoreSessionHandler.clearRestoringSessionIfDone();
				}
			});
		});
	}

	private static ComboDataItemModel rows(Attribute key, IEntity entity) {
		return new ComboDataItemModel(key.getCompleteName(), EntityItem.wrapEntity(entity), null,
				new OrderBy(AttributeItem.wrapAttribute(key)), null, null);
	}

	private static ComboDataItemModel values(String key, Attribute attr, Condition constraint,
			ComboDataItemModel.IComboRenderer renderer) {
		return new ComboDataItemModel(key, AttributeItem.wrapAttribute(attr), constraint,
				new OrderBy(AttributeItem.wrapAttribute(attr)), renderer, null);
	}

	/**
	 * Runs the query of the item model for the user and keeps the values: the rows for an entity,
	 * the distinct non-null values for an attribute, sorted by its comparator if it has one.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ComboDataModel load(ComboDataItemModel itemModel, UserTO user) throws UIArchiveException {
		SelectionItem item = itemModel.getItem();
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList(item));
		query.setSearchFilter(itemModel.getConstraint());
		query.setOrderByList(itemModel.getOrderBy() == null ? null : Arrays.asList(itemModel.getOrderBy()));
		query.setDistinct(item instanceof Attribute);
		ResultBean result = ActionHandler.doExecuteQuery(query, false, null, user);
		Set<Object> values = new LinkedHashSet<Object>();
		for (ResultBeanItem row : result.getResultBeanItems()) {
			Object value = item instanceof Attribute ? PlaUtils.findAttrInRbItem(row, (Attribute) item) : row;
			if (value != null) {
				values.add(value);
			}
		}
		List<Object> list = new ArrayList<Object>(values);
		if (itemModel.getComparator() != null) {
			Collections.sort(list, (Comparator) itemModel.getComparator());
		}
		ComboDataModel data = new ComboDataModel(list);
		comboDataModels.put(itemModel.getKey(), data);
		loadedFor.put(itemModel.getKey(), String.valueOf(user.getUserName()));
		return data;
	}

	/** Puts the values into the components (event thread). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void fill(ComboDataItemModel itemModel, List<?> values, List<ValueModel> valueModels,
			List<JComponent> components, boolean addAll, boolean selectFirst) {
		List<Object> entries = new ArrayList<Object>(values);
		if (addAll) {
			entries.add(0, Constants.ALL_VALUE);
		}
		ListCellRenderer renderer = itemModel.getRenderer() == null ? null : new ComboRendererAdapter(itemModel.getRenderer());
		for (int i = 0; i < components.size(); i++) {
			JComponent component = components.get(i);
			ValueModel holder = valueModels == null || valueModels.size() <= i ? null : valueModels.get(i);
			if (component instanceof JComboBox) {
				JComboBox combo = (JComboBox) component;
				Object current = holder == null ? combo.getSelectedItem() : holder.getValue();
				Object selected = entries.isEmpty() ? null
						: !selectFirst && entries.contains(current) ? current : entries.get(0);
				if (holder != null) {
					combo.setModel(new ComboBoxAdapter(entries, holder));
					holder.setValue(selected);
				} else {
					combo.setModel(new DefaultComboBoxModel(entries.toArray()));
					combo.setSelectedItem(selected);
				}
				if (renderer != null) {
					combo.setRenderer(renderer);
				}
			} else if (component instanceof JList) {
				JList list = (JList) component;
				List<Object> previous = Arrays.asList(list.getSelectedValues());
				DefaultListModel listModel = new DefaultListModel();
				for (Object entry : entries) {
					listModel.addElement(entry);
				}
				list.setModel(listModel);
				if (renderer != null) {
					list.setCellRenderer(renderer);
				}
				List<Integer> kept = new ArrayList<Integer>();
				for (int j = 0; !selectFirst && j < entries.size(); j++) {
					if (previous.contains(entries.get(j))) {
						kept.add(j);
					}
				}
				if (!kept.isEmpty()) {
					int[] indices = new int[kept.size()];
					for (int j = 0; j < indices.length; j++) {
						indices[j] = kept.get(j);
					}
					list.setSelectedIndices(indices);
				} else if (!entries.isEmpty()) {
					list.setSelectedIndex(0);
				}
			}
		}
	}

	/** Shows a combo renderer's text in a Swing list or combo box. */
	private static final class ComboRendererAdapter extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		private final ComboDataItemModel.IComboRenderer renderer;

		private ComboRendererAdapter(ComboDataItemModel.IComboRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			return super.getListCellRendererComponent(list, renderer.getRenderedValue(value), index, isSelected,
					cellHasFocus);
		}
	}

	/** Shows a release as its name and date; other entries ("All") as they are. */
	public class ReleaseComboRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			return super.getListCellRendererComponent(list,
					value instanceof ReleaseTO ? PlaUtils.getReleaseInfoLabel((ReleaseTO) value) : value, index,
					isSelected, cellHasFocus);
		}
	}

	/** Shows a catalogue by its name; other entries ("All") as they are. */
	public class CataloguesRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			return super.getListCellRendererComponent(list,
					value instanceof CatalogueTO ? ((CatalogueTO) value).getName() : value, index, isSelected,
					cellHasFocus);
		}
	}

	/** A frequency in GHz, e.g. "100 GHz"; other entries ("All") as they are. */
	public class FrequencyComboRenderer implements ComboDataItemModel.IComboRenderer {
		public String getRenderedValue(Object value) {
			return value instanceof Number ? value + " " + Constants.GHZ_UNIT : String.valueOf(value);
		}
	}

	/** A detector set by its description (its name when it has none). */
	public class DetectorSetComboRenderer implements ComboDataItemModel.IComboRenderer {
		public String getRenderedValue(Object value) {
			if (value instanceof DetectorSetTO) {
				DetectorSetTO detectorSet = (DetectorSetTO) value;
				return Utils.isEmpty(detectorSet.getDescription()) ? detectorSet.getName() : detectorSet.getDescription();
			}
			return String.valueOf(value);
		}
	}

	/** A source list by its name. */
	public class SourceListComboRenderer implements ComboDataItemModel.IComboRenderer {
		public String getRenderedValue(Object value) {
			return value instanceof SourceListTO ? ((SourceListTO) value).getName() : String.valueOf(value);
		}
	}
}
