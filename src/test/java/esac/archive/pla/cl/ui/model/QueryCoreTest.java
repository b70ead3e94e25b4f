/*
 * Tests the query layer without a window: search models build their QueryBean (selection, filter,
 * ordering, page size) and validators check circle, box and range forms and set their state. When
 * a search has a centre, the galactic distance function is the first selection item, the search
 * radius bounds it and the results are ordered by the alias D. Ecliptic and equatorial centres are
 * converted to galactic coordinates. In each test that reads the centre, the validator runs before
 * the centre is read or the query is built.
 */
package esac.archive.pla.cl.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.model.search.BoxCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.CataloguesSearchModel;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.PreLegacySearchModel;
import esac.archive.pla.cl.ui.model.search.RangeConstraintModel;
import esac.archive.pla.cl.ui.validator.search.BoxCoordinatesValidator;
import esac.archive.pla.cl.ui.validator.search.CircleCoordinatesValidator;
import esac.archive.pla.cl.ui.validator.search.RangeConstraintValidator;
import esac.archive.pla.common.entitymodel.ESource;
import esac.archive.pla.common.entitymodel.PLAModel;

import org.junit.Test;

/** The query core: search models build their queries, validators guard the forms. */
public class QueryCoreTest {

	/**
	 * Builds an equatorial circle from text fields, resetting the model first so no earlier values
	 * stay.
	 */
	private static CircleCoordinatesModel circle(String ra, String dec, String radius) {
		CircleCoordinatesModel model = new CircleCoordinatesModel();
		model.reset();
		model.setCoordinatesType(GeometryModel.CoordinatesType.EQUATORIAL);
		model.setRa(ra);
		model.setDec(dec);
		model.setRadius(radius);
		return model;
	}

	@Test
	public void circleValidatorRejectsDeclinationOutOfRangeAndAcceptsAGoodOne() {
		// A declination of 95 is beyond ±90, so validation fails and the model state becomes
		// ERROR; -45 passes with state FILLED, and an empty radius fails.
		CircleCoordinatesModel bad = circle("10", "95", "5");
		assertTrue(new CircleCoordinatesValidator().validate(bad).hasErrors());
		assertEquals(GeometryModel.ValidationState.ERROR, bad.getState());

		CircleCoordinatesModel good = circle("10", "-45", "5");
		assertFalse(new CircleCoordinatesValidator().validate(good).hasErrors());
		assertEquals(GeometryModel.ValidationState.FILLED, good.getState());

		CircleCoordinatesModel noRadius = circle("10", "-45", "");
		assertTrue(new CircleCoordinatesValidator().validate(noRadius).hasErrors());
	}

	@Test
	public void boxValidatorRejectsDeclinationOutOfRangeAndAcceptsAGoodOne() {
		BoxCoordinatesModel box = new BoxCoordinatesModel();
		box.setCoordinatesType(GeometryModel.CoordinatesType.EQUATORIAL);
		box.setRaLeft("1");
		box.setRaRight("2");
		box.setDecLeft("10");
		// -91 lies outside the declination range; the box passes once it is 20, and fails again
		// with an empty right RA.
		box.setDecRight("-91");
		assertTrue(new BoxCoordinatesValidator().validate(box).hasErrors());
		box.setDecRight("20");
		assertFalse(new BoxCoordinatesValidator().validate(box).hasErrors());
		box.setRaRight("");
		assertTrue(new BoxCoordinatesValidator().validate(box).hasErrors());
	}

	@Test
	public void rangeWithUpperBoundBelowLowerIsRejected() {
		// A range on the GLAT attribute, lower bound 10 and upper bound 5, is refused.
		RangeConstraintModel range = new RangeConstraintModel(PLAModel.getInstance().SOURCE.GLAT);
		range.setLeftField("10");
		range.setRightField("5");
		assertTrue(new RangeConstraintValidator().validate(range).hasErrors());
		range.setRightField("15");
		assertFalse(new RangeConstraintValidator().validate(range).hasErrors());
		// Equal bounds are a valid range, as the message "must be equals or greater" says.
		range.setRightField("10");
		assertFalse(new RangeConstraintValidator().validate(range).hasErrors());
		// Bounds with their operators are compared by their numbers.
		range.setLeftField(">=10");
		range.setRightField("<5");
		assertTrue(new RangeConstraintValidator().validate(range).hasErrors());
		range.setRightField("<=15");
		assertFalse(new RangeConstraintValidator().validate(range).hasErrors());
		// A bound with trailing text is not a number, so the range is refused.
		range.setRightField("15x");
		assertTrue(new RangeConstraintValidator().validate(range).hasErrors());
	}

	@Test
	public void eclipticCentreIsConvertedAndTheRadiusBoundsTheDistance() {
		CataloguesSearchModel search = new CataloguesSearchModel();
		search.setCatalogue("PCCS_1.0");
		GeometryModel geometry = (GeometryModel) search.getChildModel(CataloguesSearchModel.GEOMETRY);
		geometry.setCoordinates(GeometryModel.CoordinatesType.ECLIPTIC);
		CircleCoordinatesModel circle = (CircleCoordinatesModel) geometry.getShapePanelModel();
		circle.reset();
		circle.setCoordinatesType(GeometryModel.CoordinatesType.ECLIPTIC);
		// The Orion nebula: ecliptic (82.985, -28.680), galactic (209.014, -19.382).
		circle.setLongitude("82.98535");
		circle.setLatitude("-28.68009");
		// A radius of 90 arcminutes is 1.5 degrees, so the distance limit checked below is
		// toRadians(1.5), about 0.02618.
		circle.setRadius("90");
		circle.setRadiusUnits("arcminutes");
		new CircleCoordinatesValidator().validate(circle);
		// 50 is the page size the query is built with.
		QueryBean query = search.createQueryBeanAssociated(50);
		FunctionItem distance = (FunctionItem) query.getSelectionItems().get(0);
		assertEquals(209.0137, (Double) ((LiteralItem) distance.getOperands().get(0)).getValue(), 1e-3);
		assertEquals(-19.3816, (Double) ((LiteralItem) distance.getOperands().get(1)).getValue(), 1e-3);
		Comparison within = null;
		// Keeps the last comparison whose left side is the distance function; it must be a
		// less-or-equal test against the radius.
		for (Condition condition : ((Conjunction) query.getSearchFilter()).getConditions()) {
			within = condition instanceof Comparison && distance.equals(((Comparison) condition).getLeft())
					? (Comparison) condition : within;
		}
		assertEquals(Comparison.Type.LE, within.getType());
		assertEquals(Math.toRadians(1.5), (Double) ((LiteralItem) within.getRight()).getValue(), 1e-9);
	}

	@Test
	public void equatorialCentreIsConvertedToGalactic() {
		// Sgr A* entered in equatorial J2000 coordinates: l = 359.944, b = -0.046.
		CircleCoordinatesModel model = circle("17.761122", "-29.007806", "1");
		new CircleCoordinatesValidator().validate(model);
		GalacticCoordinates centre = model.getGalacticCircleCenter();
		double l = centre.getLongitude().getValue();
		assertEquals(359.944, l, 0.005);
		assertEquals(-0.046, centre.getLatitude().getValue(), 0.005);
	}

	@Test
	public void catalogueQueryWithCentreSelectsAndOrdersByDistance() {
		PreLegacySearchModel catalogue = new PreLegacySearchModel("PCCS_1.0");
		// Without a centre the query is ordered by source name.
		QueryBean query = catalogue.createQueryBeanAssociated(null, 50);
		assertEquals(AttributeItem.wrapAttribute(PLAModel.getInstance().SOURCE.NAME),
				query.getOrderByList().get(0).getItem());

		CircleCoordinatesModel model = circle("10", "-45", "5");
		new CircleCoordinatesValidator().validate(model);
		GalacticCoordinates centre = model.getGalacticCircleCenter();
		// With a centre, the distance function takes the centre's galactic longitude and latitude
		// as its first two operands, ordering switches to the alias D, and the page size of 50 is
		// kept.
		query = catalogue.createQueryBeanAssociated(centre, 50);
		FunctionItem distance = (FunctionItem) query.getSelectionItems().get(0);
		assertEquals(ESource.getInstance().DISTANCE_GALACTICS.getFunctionName(), distance.getFunction().getFunctionName());
		assertEquals(centre.getLongitude().getValue(), ((LiteralItem) distance.getOperands().get(0)).getValue());
		assertEquals(centre.getLatitude().getValue(), ((LiteralItem) distance.getOperands().get(1)).getValue());
		assertEquals(new AliasItem("D"), query.getOrderByList().get(0).getItem());
		assertEquals(Integer.valueOf(50), query.getPaginationQB().getPageSize());
	}
}
