/* Replacement (stand-in) for the VOTable writer library's VOTableResource, written from how this project calls it. */
package voi.vowrite;

/**
 * A RESOURCE element (no attributes are set by the project).
 */
public class VOTableResource {
}
