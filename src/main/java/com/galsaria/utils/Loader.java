package com.galsaria.utils;

/**
 * Progress counter kept in static fields; every instance and the static methods share one state.
 */
public class Loader {
	private static int maxLoader, loader, maxDisplaySize, percentage;

	public Loader(int max, int displayMax) {
		Loader.maxLoader=max;
		Loader.loader=0;
		Loader.maxDisplaySize = displayMax;
	}
	
	public static final void init(int max) {
		Loader.maxLoader=max;
		Loader.loader=0;
		percentage=0;
	}
	
	public static final int getPercentage() {
		return percentage;
	}
	
	public static final int getStep() {
		return loader;
	}
	
	public static final boolean loading() {
		loader++;
		
		try {
		// The bar grows in proportion to the steps done; with no steps set the division by zero
		// throws and is swallowed, leaving percentage unchanged.
		percentage = maxDisplaySize*loader/maxLoader;
		}catch (Exception e) {}
		
		// Returns true for steps 1..max and false once the count passes max.
		if (loader>maxLoader) 
			return false;
		else
			return true;
	}

}
