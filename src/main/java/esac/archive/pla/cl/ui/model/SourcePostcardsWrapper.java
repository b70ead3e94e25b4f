/*
 * Pairs a list of postcard paths with a ResultBean of metadata, and filters the paths down to
 * those whose matching SourcePostcardTO items are flagged calibrated. Either part can be replaced
 * through its setter, and getCalibratedPostcards reads whatever is set when it is called.
 */
package esac.archive.pla.cl.ui.model;

import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.common.model.transferobjects.SourcePostcardTO;

import java.util.ArrayList;
import java.util.List;

public class SourcePostcardsWrapper {

    /**
     * When metadata is null or has no items, this default decides whether the whole postcard list
     * is returned unfiltered.
     */
    public static final Boolean DEF_CALIBRATION_VALUE = Boolean.TRUE;

    private List<String> postcards;

    private ResultBean metadata;

    public SourcePostcardsWrapper(List<String> postcards, ResultBean metadata){
        this.postcards = postcards;
        this.metadata = metadata;
    }

    public List<String> getPostcards() {
        return postcards;
    }

    public void setPostcards(List<String> postcards) {
        this.postcards = postcards;
    }

    public ResultBean getMetadata() {
        return metadata;
    }

    public void setMetadata(ResultBean metadata) {
        this.metadata = metadata;
    }

    /**
     * Get list of calibrated postcards from metadata and postcards list request.
     * If no metadata is set, calibrated value default will be used
     * @return List<String>  of only calibrated postcards associated to a source.
     */
    public List<String> getCalibratedPostcards() {
        List<String> calibratedPst = new ArrayList<>();
        if ( postcards!= null && !postcards.isEmpty()) {
            if ( metadata != null && !metadata.getResultBeanItems().isEmpty() ){
                for (String postcard : postcards) {
                    for (Object item : metadata.getResultBeanItems()) {
                        if (item instanceof SourcePostcardTO) {
                            SourcePostcardTO src = (SourcePostcardTO) item;
                            // A postcard matches when it ends with distributionPath + "/" +
                            // postcardId; for example, "x/maps/p1" matches path "maps" and id
                            // "p1". A postcard that matches several calibrated items is added once
                            // per match.
                            if (postcard.endsWith(src.getDistributionPath()+"/" + src.getPostcardId())) {
                                if (src.getCalibrated()) {
                                    calibratedPst.add(postcard);
                                }
                            }
                        }
                    }
                }
            }else {
                if ( DEF_CALIBRATION_VALUE ) {
                    // Returns the postcards list object itself, not a new list.
                    return postcards;
                }
            }
        }

        // Empty when postcards is null or empty, or when no calibrated item matches.
        return calibratedPst;
    }

}
