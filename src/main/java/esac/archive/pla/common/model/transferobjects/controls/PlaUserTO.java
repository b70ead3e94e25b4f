/*
 * Extends the base user with the releases, catalogues, catalogue releases and entities the user
 * may access, plus a flag for timeline access. The lists are created empty with the object, and
 * their getters return those same lists, so callers fill them in place; there are no setters for
 * them.
 */
package esac.archive.pla.common.model.transferobjects.controls;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.common.model.transferobjects.CatalogReleaseTO;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.util.ArrayList;
import java.util.List;

/** An archive user with what the user may access: releases, catalogues, timelines and entities. */
public class PlaUserTO extends UserTO {

	private static final long serialVersionUID = 1L;

	private List<ReleaseTO> releases = new ArrayList<ReleaseTO>();
	private List<CatalogueTO> catalogues = new ArrayList<CatalogueTO>();
	private List<CatalogReleaseTO> catReleases = new ArrayList<CatalogReleaseTO>();
	private List<IEntity> authorizedEntities = new ArrayList<IEntity>();
	/**
	 * False until set, so a new user has no timeline access.
	 */
	private boolean toisAccess;

	public PlaUserTO() {
	}

	/**
	 * Name and password go straight to the base user constructor.
	 */
	public PlaUserTO(String userName, String password) {
		super(userName, password);
	}

	public List<ReleaseTO> getReleases() { return releases; }

	public List<CatalogueTO> getCatalogues() { return catalogues; }

	public List<CatalogReleaseTO> getCatReleases() { return catReleases; }

	public List<IEntity> getAuthorizedEntities() { return authorizedEntities; }

	/** Whether the user may access the timelines (TOIs). */
	public boolean getToisAccess() { return toisAccess; }
	public void setToisAccess(boolean toisAccess) { this.toisAccess = toisAccess; }
}
