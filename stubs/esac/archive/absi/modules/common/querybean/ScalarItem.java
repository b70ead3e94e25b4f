/* Replacement (stand-in) for the archive framework's ScalarItem, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

/** A single-valued query expression (attribute, literal, function or alias). */
public interface ScalarItem extends SelectionItem {
}
