// Stand-in for the ad-mediation SDK's reward video load listener (outside code): mediation adapters
// implement it to receive the DSP weights of a loaded ad.
package com.xiaomi.ad.mediation.mimo;

import org.json.JSONArray;

public interface MediationRewardVideoLoadListener {
    void setDspWeight(JSONArray dspWeight);
}
