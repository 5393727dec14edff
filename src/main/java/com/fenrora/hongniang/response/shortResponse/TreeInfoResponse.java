/*
 * Holds tree state: an error code, a current energy value, a list of energy values, water and
 * fertilize counts, and a url. energy, water and fertilize have setters, so a caller can change
 * them in place; error, energys and url can only be read.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class TreeInfoResponse {
    private int error;
    private int energy;
    private ArrayList<Integer> energys;
    private int water;
    private int fertilize;
    private String url;

    public int getError() {
        return error;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public ArrayList<Integer> getEnergys() {
        return energys;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getFertilize() {
        return fertilize;
    }

    public void setFertilize(int fertilize) {
        this.fertilize = fertilize;
    }

    public String getUrl() {
        return url;
    }
}
