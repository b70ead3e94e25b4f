/* Replacement (stand-in) for the archive framework's LiteralType, written from how this project calls it. */
package esac.archive.absi.interfaces.common.entitymodel;

/** Value type of an attribute or a literal. */
public enum LiteralType {
	STRING, DATE, BOOLEAN, LONG, DOUBLE, INTEGER, FLOAT, BIGDECIMAL
}
