// Stand-in for the Chartboost SDK (not on Maven Central): the model of one ad fetched for a location.
package com.chartboost.sdk.internal.Model;

public class a_2 {
    public final String location;
    public int reward = 1;

    public a_2(String location) {
        this.location = location;
    }
}
