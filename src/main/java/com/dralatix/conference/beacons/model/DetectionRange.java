package com.dralatix.conference.beacons.model;

/**
 * A range in which a beacon is assumed to be when detected.
 */
public enum DetectionRange {
	/**
	 * Ordered from nearest to farthest; isEntering and isExiting rely on this ordinal order. FAR
	 * has no bound.
	 */
	IMMEDIATE(0.5), NEAR(3), FAR(Double.NaN);

	double value;

	DetectionRange(double value) {
		this.value = value;
	}

	public double value() {
		return value;
	}

	public static DetectionRange parse(double distanceFromBeacon) {
		// Bounds are exclusive: 0.5 gives NEAR and 3 gives FAR. Since comparisons with NaN are
		// false, a NaN distance gives FAR.
		if (distanceFromBeacon < IMMEDIATE.value) {
			return IMMEDIATE;
		} else if (distanceFromBeacon < NEAR.value) {
			return NEAR;
		} else {
			return FAR;
		}
	}

	public static DetectionRange parse(String value) {
		for (DetectionRange range : values()) {
			// Matching ignores case, so "near" and "NEAR" both parse; null or an unknown name
			// throws.
			if (range.name().equalsIgnoreCase(value)) {
				return range;
			}
		}
		throw new IllegalArgumentException("No such detection range " + value);
	}

	public boolean isEntering(DetectionRange previous,
			DetectionRange current) {
		// True when the current range is within this trigger range and no farther than before,
		// e.g. trigger NEAR, previous FAR, current IMMEDIATE.
		return this.ordinal() >= current.ordinal()
				&& (previous == null || current.ordinal() <= previous
						.ordinal());
	}

	public boolean isExiting(DetectionRange previous,
			DetectionRange current) {
		// True only when the beacon moved farther away than its previous reading and is now beyond
		// this trigger range; a first reading never counts as an exit.
		return current.ordinal() > this.ordinal() && previous != null
				&& current.ordinal() > previous.ordinal();
	}
}
