package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the values of the combo boxes and lists of the search forms, as loaded from the archive,
 * each under its key: the complete name of an attribute (e.g. "SURVEY.NUMBER") or a text key.
 */
public final class ComboDataHandler {

	private static final ComboDataHandler INSTANCE = new ComboDataHandler();

	private final Map<String, ComboDataModel> comboDataModels = new ConcurrentHashMap<String, ComboDataModel>();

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
}
