/*
 * Compares SourceListTO objects by matching each sources entity name against the ECC and ESZ
 * source entities in PLAModel, falling back to name order when both lists land in the same group.
 */
package esac.archive.pla.cl.ui.helper;

import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;

import java.util.Comparator;

/**
 * Orders source lists of the same kind by name. ECC lists sort after ordinary lists
 * and before ESZ lists.
 */
public class SourceListComparator implements Comparator<SourceListTO> {

	public int compare(SourceListTO c1, SourceListTO c2) {

		boolean c1IsEcc = false;

		// c1IsEcc is assigned as the first operand, so it is set even when short-circuiting skips
		// the rest; this branch covers two ordinary lists or two ESZ lists.
		if (!(c1IsEcc = c1.getSourcesEntity().equals(PLAModel.getInstance().ECC_SOURCE.getEntityName())) && !c2
				.getSourcesEntity().equals(PLAModel.getInstance().ECC_SOURCE.getEntityName())
				&& c1.getSourcesEntity().equals(PLAModel.getInstance().ESZ_SOURCE.getEntityName()) == c2
						.getSourcesEntity().equals(PLAModel.getInstance().ESZ_SOURCE.getEntityName())) {
			return c1.getName().compareTo(c2.getName());
		}

		if (c1IsEcc) {
			if (c2.getSourcesEntity().equals(PLAModel.getInstance().ECC_SOURCE.getEntityName()))
				return c1.getName().compareTo(c2.getName());
			return c2.getSourcesEntity().equals(PLAModel.getInstance().ESZ_SOURCE.getEntityName()) ? -1 : 1;
		} else {
			// Reached only when c2 is ECC or exactly one list is ESZ, so an ESZ c1 sorts after and
			// an ordinary c1 before.
			return c1.getSourcesEntity().equals(PLAModel.getInstance().ESZ_SOURCE.getEntityName()) ? 1 : -1;
		}
	}

	/**
	 * Later release dates sort first: an earlier c1 gives 1, equal dates give 0, and a missing
	 * release on either side gives -1.
	 */
	protected int compareReleaseDate(SourceListTO c1, SourceListTO c2) {
		ReleaseTO res1 = c1.getCatalogue().getRelease();
		ReleaseTO res2 = c2.getCatalogue().getRelease();
		if (res1 != null && res2 != null) {
			if (res1.getDate().equals(res2.getDate()))
				return 0;
			if (res1.getDate().before(res2.getDate())) {
				return 1;
			}
		}

		return -1;
	}

}
