/*
 * Parses a flat JSON object of numeric readings into a set of nullable Double fields that cannot
 * be changed afterwards. Callers must go through createComputedMetric, because the constructor is
 * private. The constructor copies each known key that is present and leaves the rest null, so any
 * getter may return null. The factory catches parse failures and returns null instead of throwing,
 * so callers have to check its result.
 */
package com.mivinor.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ComputedMetric {

    /**
     * Field names match the JSON keys one to one. A field stays null when its key is missing from
     * the source object.
     */
    private Double tp10;
    private Double tp9;
    private Double fp1;
    private Double fp2;
    private Double relaxation_index;
    private Double stress_prediction;
    private Double relaxation_prediction;
    private Double cross_prediction;
    private Double low_relaxation_percent;
    private Double data_integrity;
    private Double cumulative_asymmetry;
    private Double frontal_asymmetry;
    private Double low_beta;
    private Double alpha;
    private Double delta;
    private Double gamma;
    private Double theta;
    private Double high_beta;
    /**
     * Read as a plain double like every other field; no date conversion is applied.
     */
    private Double time;

    /**
     * Returns null when a present key holds a value that cannot be read as a number; the stack
     * trace is printed and nothing is rethrown. A null argument is not caught here and fails
     * inside the constructor.
     */
    public static ComputedMetric createComputedMetric(JSONObject json) {
        ComputedMetric computedMetric = null;

        try {
            computedMetric = new ComputedMetric(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return computedMetric;
    }

    /**
     * getDouble also accepts numeric strings, so {"alpha": "0.5"} sets alpha to 0.5. {"alpha":
     * "n/a"} throws instead, and the whole object is lost. A key holding JSON null also throws,
     * because has() reports it as present.
     */
    private ComputedMetric(JSONObject json) throws JSONException {
        super();
        if(json.has("tp10")) this.tp10 = json.getDouble("tp10");
        if(json.has("tp9")) this.tp9 = json.getDouble("tp9");
        if(json.has("fp1")) this.fp1 = json.getDouble("fp1");
        if(json.has("fp2")) this.fp2 = json.getDouble("fp2");
        if(json.has("relaxation_index")) this.relaxation_index = json.getDouble("relaxation_index");
        if(json.has("stress_prediction")) this.stress_prediction = json.getDouble("stress_prediction");
        if(json.has("relaxation_prediction")) this.relaxation_prediction = json.getDouble("relaxation_prediction");
        if(json.has("cross_prediction")) this.cross_prediction = json.getDouble("cross_prediction");
        if(json.has("low_relaxation_percent")) this.low_relaxation_percent = json.getDouble("low_relaxation_percent");
        if(json.has("data_integrity")) this.data_integrity = json.getDouble("data_integrity");
        if(json.has("cumulative_asymmetry")) this.cumulative_asymmetry = json.getDouble("cumulative_asymmetry");
        if(json.has("frontal_asymmetry")) this.frontal_asymmetry = json.getDouble("frontal_asymmetry");
        if(json.has("low_beta")) this.low_beta = json.getDouble("low_beta");
        if(json.has("alpha")) this.alpha = json.getDouble("alpha");
        if(json.has("delta")) this.delta = json.getDouble("delta");
        if(json.has("gamma")) this.gamma = json.getDouble("gamma");
        if(json.has("theta")) this.theta = json.getDouble("theta");
        if(json.has("high_beta")) this.high_beta = json.getDouble("high_beta");
        if(json.has("time")) this.time = json.getDouble("time");
    }

    /**
     * Getters return the stored Double unchanged, or null if the key was absent. Unboxing a null
     * result into a primitive double throws NullPointerException.
     */
    public Double getTp10() {
        return tp10;
    }

    public Double getTp9() {
        return tp9;
    }

    public Double getFp1() {
        return fp1;
    }

    public Double getFp2() {
        return fp2;
    }

    public Double getRelaxation_index() {
        return relaxation_index;
    }

    public Double getStress_prediction() {
        return stress_prediction;
    }

    public Double getRelaxation_prediction() {
        return relaxation_prediction;
    }

    public Double getCross_prediction() {
        return cross_prediction;
    }

    public Double getLow_relaxation_percent() {
        return low_relaxation_percent;
    }

    public Double getData_integrity() {
        return data_integrity;
    }

    public Double getCumulative_asymmetry() {
        return cumulative_asymmetry;
    }

    public Double getFrontal_asymmetry() {
        return frontal_asymmetry;
    }

    public Double getLow_beta() {
        return low_beta;
    }

    public Double getAlpha() {
        return alpha;
    }

    public Double getDelta() {
        return delta;
    }

    public Double getGamma() {
        return gamma;
    }

    public Double getTheta() {
        return theta;
    }

    public Double getHigh_beta() {
        return high_beta;
    }

    public Double getTime() {
        return time;
    }
}
