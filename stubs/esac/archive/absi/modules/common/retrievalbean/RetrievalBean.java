/* Replacement (stand-in) for the archive framework's RetrievalBean, written from how this project calls it. */
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** A data retrieval request: user, delivery format and medium, e-mail and the elements to retrieve. */
public class RetrievalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userName;
	private final String deliveryFormat;
	private final Set<RetrievalElement> retrievalElementSet;
	private String dataMedium;
	private String email;

	public RetrievalBean(String userName, String deliveryFormat, Set<RetrievalElement> retrievalElementSet) {
		this.userName = userName;
		this.deliveryFormat = deliveryFormat;
		this.retrievalElementSet = retrievalElementSet == null ? new HashSet<RetrievalElement>() : retrievalElementSet;
	}

	/** The live set of elements. */
	public Set<RetrievalElement> getRetrievalElementSet() {
		return retrievalElementSet;
	}

	public void setDataMedium(String dataMedium) {
		this.dataMedium = dataMedium;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
