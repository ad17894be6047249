package dradavia;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.util.Vector;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * Calculations of the demagnetization component, given as a Vector of MeasurementStep:s. Includes Eigenvalue
 * calculations and (0,0) centered and vicegeomagnetic poles.
 */
public final class ComponentCalculation {

    private ComponentCalculation() {
    }


    /**
     * Empty or null input returns 9999. The maximum starts at 0, so if every step value is
     * negative the result is 0.
     */
    public static double calculateMaxIntensity(Vector steps) {
	if (null == steps || steps.size() <= 0) {
	    return 9999;
	}
	int count = steps.size();
	double stepvalue = 0;
	for (int i = 0; i < count; i++) {
	    MeasurementStep step = (MeasurementStep) steps.get(i);
	    if (step.getStepValue() > stepvalue) {
		stepvalue = step.getStepValue();
	    }
	}
	return stepvalue;
    }


    /**
     * Empty or null input returns -9999. Otherwise the minimum starts from the first step.
     */
    public static double calculateMinIntensity(Vector steps) {
	if (null == steps || steps.size() <= 0) {
	    return -9999;
	}
	int count = steps.size();
	double stepvalue = ((MeasurementStep) steps.get(0)).getStepValue();

	for (int i = 0; i < count; i++) {
	    MeasurementStep step = (MeasurementStep) steps.get(i);
	    if (step.getStepValue() < stepvalue) {
		stepvalue = step.getStepValue();
	    }
	}
	return stepvalue;
    }


    /**
     * This averages MAGNETIZATION values, not step values. Empty or null input returns 0.
     */
    public static double calculateAvgIntensity(Vector steps) {
	if (null == steps || steps.size() <= 0) {
	    return 0;
	}

	int count = steps.size();
	double sumintensity = 0;
	for (int i = 0; i < count; i++) {
	    MeasurementStep step = (MeasurementStep) steps.get(i);
	    sumintensity = sumintensity + (MeasurementValue.MAGNETIZATION.getValue(step)).doubleValue();
	}
	return sumintensity / count;
    }


    /**
     * Calculates the center of mass of the supplied vector of MeasurementStep:s and returns the result as a
     * Vector3d. The default step values for the calculations is ZIDJERVELD_X_NORMALIZED, ZIDJERVELD_Y_NORMALIZED and
     * ZIDJERVELD_Z_NORMALIZED.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * 
     * @return the center of mass.
     */
    private static Vector3d calculateCenterOfMass(Vector steps) {
	int totalsteps = steps.size();
	double xsum = 0;
	double ysum = 0;
	double zsum = 0;

	// With the origo step present the sums stay 0 and the result is (0,0,0). A null step makes the
	// whole result null.
	if (!containsOrigo(steps)) {
	    for (int i = 0; i < totalsteps; i++) {
		MeasurementStep step = (MeasurementStep) steps.get(i);
		if (null == step) {
		    return null;
		}

		xsum = xsum + (MeasurementValue.ZIDJERVELD_X_NORMALIZED.getValue(step)).doubleValue();
		ysum = ysum + (MeasurementValue.ZIDJERVELD_Y_NORMALIZED.getValue(step)).doubleValue();
		zsum = zsum + (MeasurementValue.ZIDJERVELD_Z_NORMALIZED.getValue(step)).doubleValue();
	    }
	}
	return (new Vector3d(xsum / totalsteps, ysum / totalsteps, zsum / totalsteps));
    }


    /**
     * Calculate the declination, inclination and other values for the linear demagnetization component received as a
     * vector of MeasurementStep objects
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * @return double[6] with these values where the 3 first are the normalized direction of the component and the 3
     *         last the dispersion of the component.
     */
    private static double[] calculate(Vector steps) {
	int totalsteps = steps.size();
	double[][] biased_steps = new double[totalsteps][3];

	// A null step anywhere makes the whole calculation return null, and the callers turn that into
	// 0 or null.
	for (int i = 0; i < totalsteps; i++) {
	    MeasurementStep step = (MeasurementStep) steps.get(i);
	    if (null == step) {
		return null;
	    }
	    biased_steps[i][0] = (MeasurementValue.ZIDJERVELD_X_NORMALIZED.getValue(step)).doubleValue();
	    biased_steps[i][1] = (MeasurementValue.ZIDJERVELD_Y_NORMALIZED.getValue(step)).doubleValue();
	    biased_steps[i][2] = (MeasurementValue.ZIDJERVELD_Z_NORMALIZED.getValue(step)).doubleValue();
	}

	double[] center_of_masses = new double[3];

	// When the origo step is present the centre stays at zero, so the line is fitted through the
	// origin instead of through the centroid.
	if (!containsOrigo(steps)) {
	    for (int i = 0; i < 3; i++) {
		double sum = 0;
		for (int j = 0; j < biased_steps.length; j++) {
		    sum = sum + biased_steps[j][i];
		}
		center_of_masses[i] = sum / biased_steps.length;
	    }
	}

	else {
	    for (int i = 0; i < 3; i++) {
		center_of_masses[i] = 0;
	    }
	}
	double[][] repmat = new double[biased_steps.length][3];
	for (int i = 0; i < biased_steps.length; i++) {
	    for (int j = 0; j < 3; j++) {
		repmat[i][j] = center_of_masses[j];
	    }
	}

	Matrix biased = new Matrix(biased_steps);
	Matrix repmatrix = new Matrix(repmat);
	Matrix unbiased_steps = biased.minus(repmatrix);
	// This is the 3x3 scatter tensor of the centred points. Its principal eigenvector is the
	// direction of the best-fit line.
	Matrix tensor = (unbiased_steps.transpose()).times(unbiased_steps);

	EigenvalueDecomposition e = new EigenvalueDecomposition(tensor);
	Matrix eigenMatrix = e.getV();
	double[] eigenvalues = e.getRealEigenvalues();

	// Jama returns the eigenvalues of a symmetric matrix in ascending order, so this scan ends on
	// column 2, the axis with the largest eigenvalue. With tied top values it stops at the first
	// of them.
	int eigenvectorcolumn = 0;
	for (int i = 1; i < eigenvalues.length; i++) {
	    if (eigenvalues[i] > eigenvalues[i - 1]) {
		eigenvectorcolumn = i;
	    }
	}

	double[][] eigenVectors = eigenMatrix.getArrayCopy();
	double[] lmn = new double[6];
	lmn[0] = eigenVectors[0][eigenvectorcolumn];
	lmn[1] = eigenVectors[1][eigenvectorcolumn];
	lmn[2] = eigenVectors[2][eigenvectorcolumn];
	// The eigenvalues are copied in ascending order, so lmn[3] is the smallest and lmn[5] the
	// largest.
	lmn[3] = eigenvalues[0];
	lmn[4] = eigenvalues[1];
	lmn[5] = eigenvalues[2];

	return lmn;
    }


    /**
     * Calculates the declination of the supplied vector of MeasurementStep:s.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * @return the declination as a double (in range (0,0) to (0,360) ).
     */
    public static double calculateDeclination(Vector steps) {
	if (null != steps && steps.size() > 0) {
	    double[] lmn = calculate(steps);
	    if (null == lmn) {
		return 0.D;
	    }

	    double l = lmn[0];
	    double m = lmn[1];
	    double declination = 0.000000;

	    // atan only covers -90..90, so the quadrant is restored from the signs of l and m. For l =
	    // -1, m = 1, atan(-1) = -45 plus 180 gives 135. For l = 1, m = -1, -45 plus 360 gives 315.
	    // With l > 0 and m == 0 the result is 360, not 0.
	    if (l < 0) {
		declination = Math.toDegrees(Math.atan(m / l)) + 180.0;
	    }

	    else {
		if (m > 0) {
		    declination = Math.toDegrees(Math.atan(m / l));
		}

		else {
		    declination = Math.toDegrees(Math.atan(m / l)) + 360.0;
		}
	    }

	    return declination;
	}

	return 0.D;
    }


    /**
     * Calculates the inclination of the supplied vector of MeasurementStep:s.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * 
     * @return the inclination as a double.
     */
    public static double calculateInclination(Vector steps) {
	if (null != steps && steps.size() > 0) {
	    double[] lmn = calculate(steps);
	    if (null == lmn) {
		return 0.D;
	    }

	    double n = lmn[2];
	    // n is a component of a unit eigenvector, so asin stays within -90..90 degrees.
	    return Math.toDegrees(Math.asin(n));
	}

	return 0.D;
    }


    /**
     * Calculates the Ancle of Error of the supplied vector of MeasurementStep:s.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * 
     * @return the Ancle of Error as a double.
     */
    public static double calculateAoE(Vector steps) {
	if (null != steps && steps.size() > 0) {
	    double[] lmn = calculate(steps);
	    if (null == lmn) {
		return 0.D;
	    }

	    // Because of the ascending order, v1 is the largest eigenvalue and v3 the smallest. A zero
	    // v1 makes the result infinite or NaN.
	    double v3 = lmn[3];
	    double v2 = lmn[4];
	    double v1 = lmn[5];

	    return Math.toDegrees(Math.atan(Math.sqrt((v2 + v3) / v1)));
	}

	return 0.D;
    }


    /**
     * Calculates the vice-geomagnetic pole latitude for the supplied vector of MeasurementStep:s.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * @param project
     *            the Project object for this measurement. Needed for geophysical calculations.
     * 
     * @return the vice-geomagnetic pole latitude as a double.
     */
    public static double calculatePoleLat(Vector steps, Project project) {
	if (null != steps && steps.size() > 0) {
	    double GEOCENTRIC_COLATITUDE, declination, inclination, k1, f1, f2;
	    double SITE_LATITUDE;

	    declination = calculateDeclination(steps);
	    inclination = calculateInclination(steps);

	    if (project.getProperty("latitude") == null
		|| project.getProperty("latitude").equals("")) { return 0.D; }

	    // A non-numeric latitude property throws NumberFormatException here.
	    SITE_LATITUDE = Double.parseDouble(project.getProperty("latitude"));

	    // tan(0) is 0, and the colatitude formula below divides by it.
	    if (inclination == 0) { return 0.D; }

	    // This is the dipole relation tan(I) = 2 cot(p). For I = 45, atan(2) gives p of about
	    // 63.43. For I = -45 it gives -63.43, which is folded below to 116.57, so p lies in
	    // 0..180.
	    GEOCENTRIC_COLATITUDE =
		Math.toDegrees(Math.atan(2.0 / Math.tan(Math.toRadians(inclination))));

	    if (GEOCENTRIC_COLATITUDE < 0) {
		GEOCENTRIC_COLATITUDE = GEOCENTRIC_COLATITUDE + 180.0;
	    }

	    // k1 is the sine of the pole latitude, built from site latitude, colatitude and
	    // declination by the spherical law of cosines.
	    k1 =
		Math.sin(Math.toRadians(SITE_LATITUDE)) * Math.cos(Math.toRadians(GEOCENTRIC_COLATITUDE))
		    + Math.cos(Math.toRadians(SITE_LATITUDE))
		    * Math.sin(Math.toRadians(GEOCENTRIC_COLATITUDE))
		    * Math.cos(Math.toRadians(declination));

	    if (k1 < -0.99) {
		f1 = -0.988;
	    }

	    else {
		f1 = k1;
	    }

	    // Values below -0.99 or above 0.99 are pulled to -0.988 or 0.988, so sqrt(1 - f2^2)
	    // below cannot reach zero.
	    if (f1 > 0.99) {
		f2 = 0.988;
	    }

	    else {
		f2 = f1;
	    }

	    // atan(f / sqrt(1 - f^2)) equals asin(f). For f2 = 0.5 it gives atan(0.5 / 0.866) = 30
	    // degrees.
	    return Math.toDegrees(Math.atan(f2 / Math.sqrt(-f2 * f2 + 1.0)));
	}
	return 0.D;
    }


    /**
     * Calculates the vice-geomagnetic pole longitude for the supplied vector of MeasurementStep:s.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * @param project
     *            the Project object for this measurement. Needed for geophysical calculations.
     * 
     * @return the vice-geomagnetic pole longitude as a double.
     */
    public static double calculatePoleLong(Vector steps, Project project) {
	if (null != steps && steps.size() > 0) {
	    double POLE_LONGITUDE, GEOCENTRIC_COLATITUDE, tmpvalue, step1, step2,
		beta, declination, POLE_LATITUDE, inclination, SITE_LONGITUDE, SITE_LATITUDE;

	    declination = calculateDeclination(steps);
	    inclination = calculateInclination(steps);

	    if (project.getProperty("longitude") == null
		|| project.getProperty("longitude").equals("")) { return 0.D; }
	    SITE_LONGITUDE = Double.parseDouble(project.getProperty("longitude"));

	    if (project.getProperty("latitude") == null
		|| project.getProperty("latitude").equals("")) { return 0.D; }
	    SITE_LATITUDE = Double.parseDouble(project.getProperty("latitude"));

	    POLE_LATITUDE = calculatePoleLat(steps, project);

	    // calculatePoleLat also returns 0 when data is missing, so a pole latitude of exactly 0
	    // ends here with 0 as well.
	    if (inclination == 0 || POLE_LATITUDE == 0) { return 0.D; }

	    tmpvalue = Math.toDegrees(Math.atan(2.0 / Math.tan(Math.toRadians(inclination))));

	    if (tmpvalue < 0) {
		GEOCENTRIC_COLATITUDE = tmpvalue + 180.0;
	    }

	    else {
		GEOCENTRIC_COLATITUDE = tmpvalue;
	    }

	    // This is sin(beta) = sin(p) sin(D) / cos(pole latitude).
	    step1 =
		(Math.sin(Math.toRadians(GEOCENTRIC_COLATITUDE)) * Math.sin(Math
		    .toRadians(declination))) / Math.cos(Math.toRadians(POLE_LATITUDE));
	    double tmpvalue2;

	    // Above 0.99 becomes 0.99 and below -0.99 becomes -0.988, which keeps sqrt(1 - step2^2)
	    // positive.
	    if (step1 > 0.99) {
		tmpvalue2 = 0.99;
	    }

	    else {
		tmpvalue2 = step1;
	    }

	    if (tmpvalue2 < -0.99) {
		step2 = -0.988;
	    }

	    else {
		step2 = tmpvalue2;
	    }

	    beta = Math.toDegrees(Math.atan(step2 / Math.sqrt(-step2 * step2 + 1.0)));

	    // This chooses between the two longitudes that share the same sin(beta): site + 180 - beta
	    // or site + beta.
	    if (Math.cos(Math.toRadians(GEOCENTRIC_COLATITUDE)) < Math.sin(Math
		.toRadians(SITE_LATITUDE))
		* Math.sin(Math.toRadians(POLE_LATITUDE))) {
		POLE_LONGITUDE = SITE_LONGITUDE + 180.0 - beta;
	    }

	    else {
		POLE_LONGITUDE = SITE_LONGITUDE + beta;
	    }

	    // There is one wrap in each direction. For site 350 and beta 30 the sum 380 becomes 20.
	    if (POLE_LONGITUDE > 360) {
		POLE_LONGITUDE = POLE_LONGITUDE - 360;
	    }

	    if (POLE_LONGITUDE < 0) {
		POLE_LONGITUDE = POLE_LONGITUDE + 360;
	    }

	    return POLE_LONGITUDE;
	}
	return 0.D;
    }


    /**
     * Calculates the starting point of the supplied vector of MeasurementStep:s. The default step values for the
     * calculation is ZIDJERVELD_X_NORMALIZED, ZIDJERVELD_Y_NORMALIZED and ZIDJERVELD_Z_NORMALIZED.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * 
     * @return the start point.
     */
    public static Vector3d calculateStart(Vector steps) {
	return getLineProjectionEndpoint(steps, true);
    }


    /**
     * Calculates the ending point of the supplied vector of MeasurementStep:s. The default step values for the
     * calculation is ZIDJERVELD_X_NORMALIZED, ZIDJERVELD_Y_NORMALIZED and ZIDJERVELD_Z_NORMALIZED.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * 
     * @return the end point.
     */
    public static Vector3d calculateEnd(Vector steps) {
	return getLineProjectionEndpoint(steps, false);
    }


    /**
     * Calculates either the start or end point (depending on startNotEnd) of the supplied supplied vector of
     * MeasurementStep:s. The default step values for the calculation is ZIDJERVELD_X_NORMALIZED, ZIDJERVELD_Y_NORMALIZED
     * and ZIDJERVELD_Z_NORMALIZED.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * @param startNotEnd
     *            if true calculate the start point, otherwise the end point.
     * 
     * @return the start or end point.
     */
    private static Vector3d getLineProjectionEndpoint(Vector steps, boolean startNotEnd) {
	int totalsteps = steps.size();
	// With the origo step present this is (0,0,0), which matches the origin-anchored fit in
	// calculate.
	Vector3d CM = calculateCenterOfMass(steps);
	Vector3d p, tmpVect, resultPoint, ComponentDirection;
	double d, extr;
	if (null == CM) {
	    return null;
	}

	double[] tmp = calculate(steps);
	if (null == tmp) {
	    return null;
	}
	ComponentDirection = new Vector3d(tmp[0], tmp[1], tmp[2]); // ComponentDirection is the direction of
								     // the line, a unit vector.
	ComponentDirection.normalize();

	p = new Vector3d();
	tmpVect = new Vector3d();

	d = 0;
	extr = 0;
	MeasurementStep step;
	for (int i = 0; i < totalsteps; i++) {
	    step = (MeasurementStep) steps.get(i);
	    // p is the measurementpoint
	    p.set((MeasurementValue.ZIDJERVELD_X_NORMALIZED.getValue(step)).doubleValue(),
		(MeasurementValue.ZIDJERVELD_Y_NORMALIZED.getValue(step)).doubleValue(),
		(MeasurementValue.ZIDJERVELD_Z_NORMALIZED.getValue(step)).doubleValue());

	    tmpVect.set(CM);
	    tmpVect.sub(p);

	    // d is the signed offset of p from the centre along the direction. It is positive when p
	    // lies behind the centre.
	    d = ComponentDirection.dot(tmpVect); // d is now the distance from the measurementpoint to the centre of
						 // mass

	    if ((startNotEnd && d >= extr) || (!startNotEnd && d <= extr)) {
		extr = d;
	    }

	}

	resultPoint = new Vector3d();
	// Example: a centre of (2,0,0), direction (1,0,0) and points at x = 1 and 3 give d = 1 and -1.
	// The start is then (1,0,0) and the end (3,0,0).
	resultPoint.scaleAdd(-1 * extr, ComponentDirection, CM); // -1*extr to "mirror" the vector (because we're
								   // looking for the FURTHEST points)

	return resultPoint;
    }

    public static enum Axis {
	X, Y, Z
    }


    /**
     * Calculates the starting point of the supplied vector of MeasurementStep:s. The default step values for the
     * calculation is ZIDJERVELD_X_NORMALIZED, ZIDJERVELD_Y_NORMALIZED and ZIDJERVELD_Z_NORMALIZED.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * @param viewedFromAxis
     * 
     * @return the start point.
     */
    public static Vector2d calculateStart2D(Vector steps, Axis viewedFromAxis) {
	return getLineProjectionEndpoint2D(steps, true, viewedFromAxis);
    }


    /**
     * Calculates the ending point of the supplied vector of MeasurementStep:s. The default step values for the
     * calculation is ZIDJERVELD_X_NORMALIZED, ZIDJERVELD_Y_NORMALIZED and ZIDJERVELD_Z_NORMALIZED.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * @param viewedFromAxis
     * 
     * @return the end point.
     */
    public static Vector2d calculateEnd2D(Vector steps, Axis viewedFromAxis) {
	return getLineProjectionEndpoint2D(steps, false, viewedFromAxis);
    }


    /**
     * Calculates either the start or end point (depending on startNotEnd) of the supplied supplied vector of
     * MeasurementStep:s. The default step values for the calculation is ZIDJERVELD_X_NORMALIZED, ZIDJERVELD_Y_NORMALIZED
     * and ZIDJERVELD_Z_NORMALIZED.
     * 
     * @param osteps
     *            a Vector containing MeasurementStep:s.
     * @param startNotEnd
     *            if true calculate the start point, otherwise the end point.
     * @param viewedFromAxis
     * 
     * @return the start or end point.
     */
    @SuppressWarnings("unchecked")
    private static Vector2d getLineProjectionEndpoint2D(Vector osteps, boolean startNotEnd,
							Axis viewedFromAxis) {
	// Every 999 step is removed wherever it sits, so containsOrigo below is false here and the
	// centre is the plain 2D centroid. If all steps are 999 the count is 0 and the centroid is
	// NaN.
	Vector steps = getStepsWithoutOrigo(osteps); // filter origo since this can have extreme values (in the "other"
						     // direction) in the current axis

	int totalsteps = steps.size();

	MeasurementValue<Double> MVx1, MVx2;
	int x1_idx, x2_idx;
	// Each view drops the viewed axis: X shows Y/Z, Y shows X/Z and Z shows X/Y. The idx values
	// pick the matching entries of the 3D direction.
	if (Axis.X == viewedFromAxis) {
	    MVx1 = MeasurementValue.ZIDJERVELD_Y_NORMALIZED; // swapping...
	    x1_idx = 1;
	    MVx2 = MeasurementValue.ZIDJERVELD_Z_NORMALIZED;
	    x2_idx = 2;
	}
	else if (Axis.Y == viewedFromAxis) {
	    MVx1 = MeasurementValue.ZIDJERVELD_X_NORMALIZED;
	    x1_idx = 0;
	    MVx2 = MeasurementValue.ZIDJERVELD_Z_NORMALIZED;
	    x2_idx = 2;
	}
	else {
	    MVx1 = MeasurementValue.ZIDJERVELD_X_NORMALIZED;
	    x1_idx = 0;
	    MVx2 = MeasurementValue.ZIDJERVELD_Y_NORMALIZED;
	    x2_idx = 1;
	}

	double x1sum = 0, x2sum = 0;
	if (!containsOrigo(steps)) {
	    for (int i = 0; i < totalsteps; i++) {
		MeasurementStep step = (MeasurementStep) steps.get(i);
		if (null == step) {
		    return null;
		}

		x1sum = x1sum + (MVx1.getValue(step)).doubleValue();
		x2sum = x2sum + (MVx2.getValue(step)).doubleValue();
	    }
	}

	Vector2d CM = new Vector2d(x1sum / totalsteps, x2sum / totalsteps);

	double[] tmp = calculate(steps);
	if (null == tmp) {
	    return null;
	}
	// Only two components of the 3D direction are kept and renormalized. A direction along the
	// viewed axis leaves a zero vector, which normalize turns into NaN.
	Vector2d ComponentDir2D = new Vector2d(tmp[x1_idx], tmp[x2_idx]); // ComponentDirection is the direction of the
									  // line, a unit vector.
	ComponentDir2D.normalize();

	Vector2d p = new Vector2d();
	Vector2d tmpVect = new Vector2d();

	double d = 0;
	double extr = 0;

	MeasurementStep step;
	for (int i = 0; i < totalsteps; i++) {
	    step = (MeasurementStep) steps.get(i);
	    // p is the measurementpoint
	    p.set(MVx1.getValue(step).doubleValue(), MVx2.getValue(step).doubleValue());

	    tmpVect.set(CM);
	    tmpVect.sub(p);

	    d = ComponentDir2D.dot(tmpVect); // d is now the distance from the measurementpoint to the centre of mass

	    if ((startNotEnd && d >= extr) || (!startNotEnd && d <= extr)) {
		extr = d;
	    }

	}

	Vector2d resultPoint = new Vector2d();
	resultPoint.scaleAdd(-1 * extr, ComponentDir2D, CM); // -1*extr to "mirror" the vector (because we're looking for
							     // the FURTHEST points)

	return resultPoint;
    }


    /**
     * Calculates the length of the supplied vector of MeasurementStep:s.
     * 
     * @param steps
     *            a Vector containing MeasurementStep:s.
     * 
     * @return the length.
     */
    public static double calculateLength(Vector steps) {
	Vector3d start = calculateStart(steps);
	Vector3d end = calculateEnd(steps);
	if (null == start || null == end) {
	    return 0.D;
	}

	// sub overwrites start, which is a fresh vector from calculateStart. The length equals the gap
	// between the two extreme d values along the unit direction.
	start.sub(end);
	return start.length();
    }


    /**
     * Returns true if the supplied vector of MeasurementStep:s contains the origo-measurement (typically step value
     * 999).
     * 
     * @param steps
     *            A Vector of MeasurementStep:s.
     * @return true if the supplied vector contains an origo-measurement.
     */
    public static boolean containsOrigo(Vector steps) {
	if (steps == null || steps.size() <= 0) { return false; }
	// Only the first and last steps are checked for the 999 origo step.
	return (((MeasurementStep) steps.get(0)).getStepValue() == 999 || ((MeasurementStep) steps
	    .get(steps.size() - 1)).getStepValue() == 999);
    }


    /**
     * Creates and returns a version of the supplied vector of MeasurementStep:s where any origo-measurement has been
     * removed.
     * 
     * <p>
     * <b>NOTE</b>: The original supplied vector is not, and should not, be modified!
     * </p>
     * 
     * @param steps
     *            a Vector of MeasurementSteps.
     * @return a new modified copy of the supplied vector.
     */
    public static Vector getStepsWithoutOrigo(Vector steps) {
	if (steps == null) { return null; }

	// Vector.clone is shallow. The new list holds the same MeasurementStep objects, and only the
	// list itself is changed below.
	Vector newSteps = (Vector) steps.clone();
	for (int i = 0; i < newSteps.size();) {
	    if (((MeasurementStep) newSteps.get(i)).getStepValue() == 999) {
		newSteps.remove(i); // we should not update 'i' (even if it would seem logic), since we have
				    // removed the element in front of it (thus it will point to the next, which is
				    // what we want)
	    }
	    else {
		i++; // only update/increment 'i' if no removed happened..
	    }
	}
	return newSteps;
    }

}
