// Stand-in for the ad-mediation SDK's feed load listener (outside code): mediation adapters
// implement it to receive the DSP weights of a loaded ad.
package com.xiaomi.ad.mediation.mimo;

import org.json.JSONArray;

public interface MediationFeedAdLoadListener {
    void setDspWeight(JSONArray dspWeight);
}
