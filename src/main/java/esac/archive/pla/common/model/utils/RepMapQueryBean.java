package esac.archive.pla.common.model.utils;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

import java.io.Serializable;

/** Request of a cutout of a map reprojected around a centre: its size, pixel size, projection and options. */
public class RepMapQueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Projection of the cutout. */
	public enum ProjectionType {
		ORTHOGRAPHIC
	}

	private final GalacticCoordinates center;
	private final Angle width;
	private String centerTarget;
	private ProjectionType projectionType;
	private int extension;
	private Angle resolution;
	private int columnNumber;
	private Boolean useDrizzling;
	/** No rotation unless one is set. */
	private Angle rotation = new Angle(0, Angle.Unit.DEGREES);

	public RepMapQueryBean(GalacticCoordinates center, Angle width) {
		this.center = center;
		this.width = width;
	}

	public GalacticCoordinates getCenter() { return center; }

	/** Width of the region of interest. */
	public Angle getWidth() { return width; }

	/** Name of the target the centre was resolved from, if any. */
	public String getCenterTarget() { return centerTarget; }
	public void setCenterTarget(String centerTarget) { this.centerTarget = centerTarget; }

	public ProjectionType getProjectionType() { return projectionType; }
	public void setProjectionType(ProjectionType projectionType) { this.projectionType = projectionType; }

	/** FITS extension of the map to project. */
	public int getExtension() { return extension; }
	public void setExtension(int extension) { this.extension = extension; }

	/** Pixel size. */
	public Angle getResolution() { return resolution; }
	public void setResolution(Angle resolution) { this.resolution = resolution; }

	/** Column of the extension to project. */
	public int getColumnNumber() { return columnNumber; }
	public void setColumnNumber(int columnNumber) { this.columnNumber = columnNumber; }

	public boolean getUseDrizzling() { return Boolean.TRUE.equals(useDrizzling); }
	public void setUseDrizzling(Boolean useDrizzling) { this.useDrizzling = useDrizzling; }

	public Angle getRotation() { return rotation; }
	public void setRotation(Angle rotation) { this.rotation = rotation; }
}
