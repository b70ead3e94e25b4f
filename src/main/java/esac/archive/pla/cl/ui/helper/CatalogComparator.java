/*
 * Orders catalog transfer objects by source, then by catalog ID: a catalog whose source entity is
 * ECC sorts after other sources but before ESZ. Two ECC catalogs, or two catalogs where neither is
 * ECC, compare by ID. A separate helper ranks catalogs by release date, newest first.
 */
package esac.archive.pla.cl.ui.helper;

import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogReleaseTO;
import esac.archive.pla.common.model.transferobjects.CatalogTO;

import java.util.Comparator;

/**
 * Compares the {@link CatalogTO} to sort the catalogs into a list.
 * 
 * Order priorities are: 
 * - ECC source before ESZ source,
 * - catalog ID 
 * 
 */
public class CatalogComparator implements Comparator<CatalogTO> {

	public int compare(CatalogTO catalog1, CatalogTO catalog2) {

		boolean catalog1IsEcc=false;

		// This branch runs only when at least one side's source entity matches the model
		// singleton's ECC name.
		if (catalog1.getSourcesEntity().equals(PLAModel.getInstance().ECC_SOURCE.getEntityName()) ||
				catalog2.getSourcesEntity().equals(PLAModel.getInstance().ECC_SOURCE.getEntityName())) {
			
			catalog1IsEcc = catalog1.getSourcesEntity().equals(PLAModel.getInstance().ECC_SOURCE.getEntityName());
			if (catalog1IsEcc) {
				if (catalog2.getSourcesEntity().equals(PLAModel.getInstance().ESZ_SOURCE.getEntityName())) {
					return -1;
				} else if (catalog2.getSourcesEntity().equals(PLAModel.getInstance().ECC_SOURCE.getEntityName())) {
					// Two ECC catalogs fall back to catalog ID order.
					return catalog1.getCatalogId().compareTo(catalog2.getCatalogId());
				} else {
					return 1;					
				}
			} else {
				// Here catalog2 is ECC, so this mirrors the branch above: an ESZ catalog1 sorts
				// after it, and any other source sorts before it.
				if (catalog1.getSourcesEntity().equals(PLAModel.getInstance().ESZ_SOURCE.getEntityName())) {
					return 1;
				} else {
					return -1;					
				}
			}			
		} else {
			return catalog1.getCatalogId().compareTo(catalog2.getCatalogId());
		}
	}
	
	protected int compareReleaseDate(CatalogTO catalog1, CatalogTO catalog2) {
		CatalogReleaseTO catalogRelease1 = catalog1.getCatalogRelease();
		CatalogReleaseTO catalogRelease2 = catalog2.getCatalogRelease();
		// An earlier date returns 1, so later releases sort first. If either release is null, the
		// result is -1 whatever the argument order.
		if (catalogRelease1 != null && catalogRelease2 != null) {
			if (catalogRelease1.getDate().equals(catalogRelease2.getDate())) {
				return 0;
			} else if (catalogRelease1.getDate().before(catalogRelease2.getDate())) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
}
