/* Replacement (stand-in) for the archive framework's sky map result set type, written from how this project calls it. */
package esac.archive.absi.modules.cl.skymap.interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of sources, drawn as one layer of the sky map. Sources may be added from any
 * thread.
 */
public abstract class AbstractResultSet {

	private final List<AbstractSkySource> sources = new ArrayList<AbstractSkySource>();

	/** The name of the layer. */
	public abstract String getName();

	public synchronized void addSources(List<AbstractSkySource> newSources) {
		sources.addAll(newSources);
	}

	/** A copy of the sources added so far. */
	public synchronized List<AbstractSkySource> getSources() {
		return new ArrayList<AbstractSkySource>(sources);
	}
}
