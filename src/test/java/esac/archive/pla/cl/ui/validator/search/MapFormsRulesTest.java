/*
 * Checks what the Maps search validators report and how the beam and cut-out models derive pixel
 * counts from form values. Each test builds a model with a null argument, sets its fields and runs
 * the matching validator through error, then compares either the first message or a derived count.
 * The circle's own validator is run before any check that depends on the region being valid,
 * because the beams and cut-out validators later read the outcome it leaves on the circle model.
 */
package esac.archive.pla.cl.ui.validator.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.EffectiveBeamsSearchModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;
import esac.archive.pla.cl.ui.model.search.ReprojectionMapModel;

import org.junit.Test;

/**
 * The rules of the Maps forms: what their validators refuse, and the HEALPix pixel counts that
 * decide whether beams and cut-outs are made at once, as a long task or not at all.
 */
public class MapFormsRulesTest {

	/**
	 * Only the first message is kept, and null stands for no error, so each assertion compares a
	 * single string. Any later messages are ignored, which makes the tests depend on the order in
	 * which a validator adds its messages.
	 */
	private static String error(ViewValidator validator, Model model) {
		ValidationResult result = validator.validate(model);
		return result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : null;
	}

	@Test
	public void mapIdIsAtMostSixtyCharacters() {
		MapSearchPanelItemModel form = new MapSearchPanelItemModel(null);
		// This id is exactly 60 characters: 4 for "HFI_", 7 for "SkyMap_" and so on up to 5 for
		// ".fits". It sits on the upper bound and passes; the extra "z" below makes 61 and fails.
		form.setMapId("HFI_SkyMap_143_2048_R1.10_nominal_ZodiCorrected_survey1.fits");
		assertEquals(null, error(new MapSearchValidator(), form));
		form.setMapId(form.getMapId() + "z");
		assertEquals("Map Search.Map Id string of length [0, 60]", error(new MapSearchValidator(), form));
	}

	@Test
	public void beamsInTheRegionDecideBetweenAtOnceLongTaskAndRefusal() throws Exception {
		EffectiveBeamsSearchModel beams = new EffectiveBeamsSearchModel(null);
		// After reset the query is in its default single-pixel mode, so the region counts as one
		// pixel whatever its size.
		beams.reset();
		beams.setFrequency(70);
		CircleCoordinatesModel circle = (CircleCoordinatesModel) beams.getGeometryChildModel()
				.getShapeModelAssociated(GeometryModel.SearchingShapeType.CIRCLE);
		circle.setRadiusUnits("arcminutes");
		// Validating the circle records whether the region is valid, and the beams validator later
		// reads that result. The empty-radius case at the end shows this.
		new CircleCoordinatesValidator().validate(circle);
		assertEquals(1L, (long) beams.getNumberOfPixelsInRoi());

		// 10 arcmin around the galactic centre at Nside 256
		beams.setSinglePixelQuery(Constants.BeamQueryType.MULTIPLE);
		assertEquals(4L, (long) beams.getNumberOfPixelsInRoi());
		assertFalse(beams.isAsynchronousTask());
		assertEquals(null, error(new EffectiveBeamsValidator(), beams));

		// Doubling the radius to 20 arcmin raises the count to 14, which turns retrieval into a
		// long task. The largest Nside still served at once is then 128, below the 256 used here.
		circle.setRadius("20");
		assertEquals(14L, (long) beams.getNumberOfPixelsInRoi());
		assertTrue(beams.isAsynchronousTask());
		assertEquals(Integer.valueOf(128), beams.getMaxNSideForSynchRetrieval());

		// At 45 arcmin the 56 pixels exceed the limit of 50 beams, so the query is refused. Only
		// the start of the message is compared.
		circle.setRadius("45");
		assertEquals(56L, (long) beams.getNumberOfPixelsInRoi());
		assertTrue(error(new EffectiveBeamsValidator(), beams).startsWith("Effective Beams.Number of beams must be at most 50"));

		// Once the circle is revalidated, an empty radius makes it invalid, and the beams
		// validator reports the region instead of a pixel count.
		circle.setRadius("");
		new CircleCoordinatesValidator().validate(circle);
		assertEquals("Effective Beams.Constraints the region is not valid", error(new EffectiveBeamsValidator(), beams));
	}

	@Test
	public void cutOutPixelsDecideBetweenAtOnceLongTaskAndRefusalAndTheSizesAreChecked() {
		ReprojectionMapModel cut = new ReprojectionMapModel(null);
		cut.reset();
		cut.getCoordinatesModel().setCoordinatesType(GeometryModel.CoordinatesType.GALACTIC);
		new CircleCoordinatesValidator().validate(cut.getCoordinatesModel());
		ReprojectionMapValidator validator = new ReprojectionMapValidator();
		// The default cut-out in galactic coordinates passes, is 480 pixels wide, and is made at
		// once.
		assertEquals(null, error(validator, cut));
		assertEquals(480, (int) cut.getCutMapPixels());
		assertFalse(cut.isAsynchronousTask());
		// An empty rotation is not refused; the query bean then holds 0.
		cut.setRotation("");
		assertEquals(0, cut.getRepMapQueryBean().getRotation().getValue(), 0);

		// Going from 9 degrees at 0.1 to 0.05 shows both thresholds: 5400 pixels is a long task
		// but still allowed, while the finer step refuses the cut-out.
		cut.setRoiWidth("9");
		cut.setResolution("0.1");
		assertEquals(5400, (int) cut.getCutMapPixels());
		assertTrue(cut.isAsynchronousTask() && cut.isCutAllowed());
		cut.setResolution("0.05");
		assertFalse(cut.isCutAllowed());

		// The width limit is strict, so exactly 10 is refused.
		cut.setRoiWidth("10");
		assertEquals("Constraints.Roi Width must be less than 10.0 degrees", error(validator, cut));
		cut.setRoiWidth("0.1");
		cut.setResolution("10");
		assertEquals("Constraints.Roi Width must be equals or greater than Resolution", error(validator, cut));

		// Both the form and its coordinates model must switch to name resolution. With no name
		// given, the centre is then empty.
		cut.setCoordinates(GeometryModel.CoordinatesType.NAME_TO_RESOLVE);
		cut.getCoordinatesModel().setCoordinatesType(GeometryModel.CoordinatesType.NAME_TO_RESOLVE);
		new CircleCoordinatesValidator().validate(cut.getCoordinatesModel());
		assertEquals("Constraints.Roi Center is empty", error(validator, cut));
	}
}
