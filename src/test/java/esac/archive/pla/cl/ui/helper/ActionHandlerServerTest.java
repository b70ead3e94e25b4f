package esac.archive.pla.cl.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.pla.cl.ui.ClientFixture;

/** The client's server calls (ActionHandler) against the stand-in archive server started in-process. */
public class ActionHandlerServerTest {

	private static final PLAModel PLA = PLAModel.getInstance();
	private static final UserTO PLANCK = new UserTO("planck", "planck");
	private static final UserTO ANONYMOUS = new UserTO("anonymous", "anonymous");

	@BeforeClass
	public static void startServer() throws Exception {
		ClientFixture.startServer();
		CacheHandler.clear();
	}

	private static QueryBean query(IEntity entity, Condition filter) {
		QueryBean query = new QueryBean();
		query.setSelectionItems(Arrays.asList((SelectionItem) EntityItem.wrapEntity(entity)));
		query.setSearchFilter(filter);
		return query;
	}

	private static Comparison eq(Attribute attr, Object value) throws Exception {
		return new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(attr), new LiteralItem(value, attr.getLiteralType()));
	}

	private static List<Object> values(ResultBean result, Object key) {
		List<Object> values = new ArrayList<Object>();
		for (ResultBeanItem item : result.getResultBeanItems()) {
			values.add(item.getAttribute(key));
		}
		return values;
	}

	@Test
	public void loginAcceptsTheRightPasswordAndRefusesAWrongOne() throws Exception {
		PlaUserTO planck = ActionHandler.doLoginUser(PLANCK);
		List<String> releases = new ArrayList<String>();
		for (ReleaseTO release : planck.getReleases()) {
			releases.add(release.getName());
		}
		assertEquals(Arrays.asList("PR2", "PR1", "ERCSC-A"), releases);
		assertEquals(3, planck.getCatalogues().size());
		assertTrue(planck.getToisAccess());

		PlaUserTO anonymous = ActionHandler.doLoginUser(ANONYMOUS);
		assertTrue(anonymous.getCatalogues().isEmpty());
		assertFalse(anonymous.getToisAccess());

		try {
			ActionHandler.doLoginUser(new UserTO("planck", "wrong"));
			fail("a wrong password was accepted");
		} catch (UIArchiveException e) {
			assertEquals("authorization.error", e.getAssociatedProperty());
		}
	}

	@Test
	public void filterOnAJoinedAttributeKeepsTheRowsOfThatValueAndTheUsersReleases() throws Exception {
		ResultBean maps = ActionHandler.doExecuteQuery(query(PLA.MAP, eq(PLA.FREQUENCY.VALUE, 143)), false, null, PLANCK);
		assertEquals(new HashSet<Object>(Arrays.asList(5L, 6L, 14L)), new HashSet<Object>(values(maps, PLA.MAP.MAP_OID)));
		for (ResultBeanItem item : maps.getResultBeanItems()) {
			assertEquals(Integer.valueOf(143), ((FrequencyMapTO) item).getFrequency().getValue());
		}
		ResultBean pr1Only = ActionHandler.doExecuteQuery(query(PLA.MAP, eq(PLA.FREQUENCY.VALUE, 143)), false, null, ANONYMOUS);
		assertEquals(new HashSet<Object>(Arrays.asList(5L, 6L)), new HashSet<Object>(values(pr1Only, PLA.MAP.MAP_OID)));
	}

	@Test
	public void betweenAndLikeKeepTheValuesTheyMatch() throws Exception {
		QueryBean days = query(PLA.OD, new Between(AttributeItem.wrapAttribute(PLA.OD.OD_NUMBER),
				new LiteralItem(92, LiteralType.LONG), new LiteralItem(95, LiteralType.LONG)));
		days.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLA.OD.OD_NUMBER))));
		assertEquals(Arrays.asList((Object) 92L, 93L, 94L, 95L),
				values(ActionHandler.doExecuteQuery(days, false, null, PLANCK), PLA.OD.OD_NUMBER));

		QueryBean like = query(PLA.MAP, new Like(AttributeItem.wrapAttribute(PLA.MAP.MAP_ID),
				new LiteralItem("LFI_SkyMap_0_0_%", LiteralType.STRING)));
		assertEquals(new HashSet<Object>(Arrays.asList(1L, 3L, 11L, 13L)),
				new HashSet<Object>(values(ActionHandler.doExecuteQuery(like, false, null, PLANCK), PLA.MAP.MAP_OID)));
	}

	@Test
	public void coneGivesTheSourcesInsideOrderedByDistance() throws Exception {
		GalacticCoordinates orion = ActionHandler.doResolveTargetName("m 42", "SN");
		FunctionItem distance = new FunctionItem(PLA.SOURCE.DISTANCE_GALACTICS, Arrays.asList(
				(ScalarItem) new LiteralItem(orion.getLongitude().getValue(), LiteralType.DOUBLE),
				new LiteralItem(orion.getLatitude().getValue(), LiteralType.DOUBLE)));
		distance.setAlias(new AliasItem("D"));
		QueryBean cone = new QueryBean();
		cone.setSelectionItems(Arrays.asList(distance, AttributeItem.wrapAttribute(PLA.SOURCE.NAME),
				AttributeItem.wrapAttribute(PLA.SOURCE.SOURCE_OID)));
		cone.setSearchFilter(new Conjunction(Arrays.asList(
				new Comparison(Comparison.Type.LE, distance, new LiteralItem(Math.toRadians(4), LiteralType.DOUBLE)),
				eq(PLA.SOURCE_LIST.NAME, "PCCS_100_20130301.fits"))));
		cone.setOrderByList(Arrays.asList(new OrderBy(distance.getAlias())));

		ResultBean sources = ActionHandler.doGetSources(cone, PLANCK, null).getResultBean();
		assertEquals(Arrays.asList((Object) 17L, 18L, 19L), values(sources, PLA.SOURCE.SOURCE_OID));
		List<Object> distances = values(sources, distance);
		assertEquals(0.0, (Double) distances.get(0), 1e-6);
		assertEquals(Math.toRadians(0.575), (Double) distances.get(1), 1e-4);
		assertTrue((Double) distances.get(2) <= Math.toRadians(4));
		assertEquals(null, ActionHandler.doResolveTargetName("nowhere", "SN"));
	}

	@Test
	public void orderAndPageGiveThePageAskedForAndTheCount() throws Exception {
		QueryBean all = query(PLA.MAP, null);
		all.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLA.MAP.MAP_ID), Boolean.FALSE)));
		List<Object> ids = values(ActionHandler.doExecuteQuery(all, false, null, PLANCK), PLA.MAP.MAP_ID);
		List<Object> sorted = new ArrayList<Object>(ids);
		sorted.sort((a, b) -> b.toString().compareTo(a.toString()));
		assertEquals(sorted, ids);

		QueryBean second = (QueryBean) all.clone();
		second.setPaginationQB(new PaginationQB(2, 5));
		ResultBean page = ActionHandler.doExecuteQuery(second, false, null, PLANCK);
		assertEquals(ids.subList(5, 10), values(page, PLA.MAP.MAP_ID));
		assertEquals(Integer.valueOf(2), page.getPaginationRB().getPage());
		assertEquals(Integer.valueOf(5), page.getPaginationRB().getPageSize());
		assertEquals(Integer.valueOf(ids.size()), page.getPaginationRB().getCountItems());
	}

	@Test
	public void mapsGroupedByFrequencyGiveOneResultPerFrequency() throws Exception {
		QueryBean pr1 = query(PLA.FREQUENCY_MAP, eq(PLA.RELEASE.NAME, "PR1"));
		pr1.setPaginationQB(new PaginationQB(1, 50));
		ResultWrapper grouped = ActionHandler.doGetMaps(pr1, PLANCK, Constants.ARRANGE_BY_ATTR.FREQ);
		assertTrue(grouped.groupedResults());
		Map<Object, IResultBean> groups = grouped.getGroupedResultBean();
		assertEquals(new HashSet<Object>(Arrays.asList(30, 44, 70, 100, 143, 217, 353, 545, 857)), groups.keySet());
		for (Map.Entry<Object, IResultBean> group : groups.entrySet()) {
			ResultBean maps = (ResultBean) group.getValue();
			assertEquals(Integer.valueOf(maps.size()), maps.getPaginationRB().getCountItems());
			for (ResultBeanItem map : maps.getResultBeanItems()) {
				assertEquals(group.getKey(), ((FrequencyMapTO) map).getFrequency().getValue());
				assertEquals("PR1", ((MapTO) map).getRelease().getName());
			}
		}
		assertEquals(2, ((ResultBean) groups.get(143)).size());
	}
}
