package com.pribefen.ybytv.utils;

import com.pribefen.ybytv.models.UserM;

public class HealthUtil {
	static final int GOAL_STEPS = 4000;// the default step goal (UserSV.getTryUser)

	// Daily goals derived from the profile: distance = steps x step length (0.45 x height),
	// calories = weight(kg) x distance(km) x 1.036.
	public static void compute(UserM user) {
		if (user.getHeight() <= 0 || user.getWeight() <= 0)
			return;
		long distance = Math.round(GOAL_STEPS * user.getHeight() * 0.45 / 100);
		user.setGoalSteps(GOAL_STEPS);
		user.setGoalDistance(distance);
		user.setGoalClorie(Math.round(user.getWeight() * distance / 1000.0 * 1.036));
	}
}
