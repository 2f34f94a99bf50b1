/*
 * Adapts a class named at run time to AdBridge. It also holds static conversions between WGS84
 * latitude/longitude and a transverse Mercator grid on the Airy 1830 ellipsoid. The reflective
 * constructor creates one target instance and looks up each method by name, so every bridge call
 * is a Method.invoke on that shared target. Failures are printed and replaced by a fixed fallback
 * value. Both conversions pass through Earth-centred cartesian coordinates and a seven-parameter
 * Helmert shift; the grid projection is the last step going forward and the first step going back.
 */
package com.dravelia.geoiknow;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveAdService implements AdBridge {

    private Method settingMethod;
    private Method initMethod;
    private Method reportMethod;
    private Method pauseMethod;
    private Object target;
    private Method xmlMethod;
    private Method preferenceMethod;
    private Method versionMethod;
    private Method selectAdMethod;
    
    /**
     * Leaves target and every Method null; the methods that catch Exception then turn the
     * resulting NullPointerException into their fallback value.
     */
    public ReflectiveAdService() {
    }

    /**
     * Throws NoSuchMethodException if the class lacks any of the named public methods with exactly
     * these parameter types, so a mismatched class fails here rather than on first use.
     */
    public ReflectiveAdService(Class el) throws IllegalAccessException,
            InstantiationException, NoSuchMethodException {
        // Class.newInstance needs an accessible no-argument constructor; the single instance
        // created here receives every later invoke.
        target = el.newInstance();
        xmlMethod = el.getMethod("get_msxml");
        el.getMethod("get_newsN");
        el.getMethod("get_newsUrl");
        initMethod = el.getMethod("init", Activity.class);
        el.getMethod("patch", Activity.class);
        versionMethod = el.getMethod("get_versionName");
        // Integer.TYPE selects the primitive int signature; a method declared with boxed Integer
        // parameters would not match.
        selectAdMethod = el.getMethod("adfor",
                Integer.TYPE, Integer.TYPE, Integer.TYPE);
        settingMethod = el.getMethod("sTargeting", Integer.TYPE);
        reportMethod = el.getMethod("report", Integer.TYPE);
        pauseMethod = el.getMethod("pause");
        preferenceMethod = el.getMethod("getsp", Integer.TYPE, Integer.TYPE);
    }

    @Override
    public String getXml() {
        String xml;
        try {
            // Any failure is printed and yields an empty string, including an exception thrown
            // inside the target (wrapped in InvocationTargetException) or a non-String result
            // (ClassCastException).
            xml = (String) xmlMethod.invoke(target);
        } catch (Exception e) {
            e.printStackTrace();
            xml = "";
        }
        return xml;
    }

    @Override
    public String getVersionName() {
        String version;
        try {
            version = (String) versionMethod.invoke(target);
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }
    
    @Override
    public void initialize(Activity activity) {
        try {
            // Only these three reflection exceptions are caught here, so others, such as a
            // NullPointerException when initMethod is unset, reach the caller.
            initMethod.invoke(target, activity);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int selectAd(int adType, int whichAd, int timeCarryOver) {
        int adIndex;
        try {
            // The boxed result is unboxed; a null return throws NullPointerException and a
            // non-Integer throws ClassCastException, and both are caught so the method returns 1.
            adIndex = (Integer) selectAdMethod.invoke(target, adType, whichAd, timeCarryOver);
        } catch (Exception e) {
            e.printStackTrace();
            adIndex = 1;
        }
        return adIndex;
    }
    
    @Override
    public String getSetting(int settingIndex) {
        String setting;
        try {
            setting = (String) settingMethod.invoke(target, settingIndex);
        } catch (Exception e) {
            e.printStackTrace();
            setting = "";
        }
        return setting;
    }
    
    @Override
    public void report(int reportIndex) {
        try {
            reportMethod.invoke(target, reportIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            pauseMethod.invoke(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public String getPreference(int prefsIndex, int queryIndex) {
        String prefs;
        try {
            // On failure this returns "0" rather than an empty string, the same value
            // StaticAdService always gives.
            prefs = (String) preferenceMethod.invoke(target, prefsIndex, queryIndex);
        } catch (Exception e) {
            e.printStackTrace();
            prefs = "0";
        }
        return prefs;
    }
    
    /* Conversion between WGS84 coordinates and a transverse Mercator grid
       on the Airy 1830 ellipsoid, working on arrays of doubles.
     */
    
    private static double ecefX(double lat, double lon, double equatorialRadius, double polarRadius) {
        // eSquared is the first eccentricity squared of the ellipsoid given by its two radii, and
        // nu is the prime-vertical radius of curvature at phi. Height above the ellipsoid is taken
        // as zero, which is the +0 term; for example, lat 0 and lon 0 give X = equatorialRadius.
        double phi = degToRad(lat); // lat to rads
        double lambda = degToRad(lon); // lon to rads
        double eSquared = (equatorialRadius*equatorialRadius -
            polarRadius*polarRadius) / (equatorialRadius*equatorialRadius);
        double nu = equatorialRadius / Math.sqrt(1 - eSquared*Math.sin(phi)*Math.sin(phi));
        return (nu+0) * Math.cos(phi) * Math.cos(lambda);
    }

    /**
     * Same as ecefX but with sin(lambda); lat 0 and lon 90 give Y = equatorialRadius.
     */
    private static double ecefY(double lat, double lon, double equatorialRadius, double polarRadius) {
        double phi = degToRad(lat); // lat to rads
        double lambda = degToRad(lon); // lon to rads
        double eSquared = (equatorialRadius*equatorialRadius -
            polarRadius*polarRadius) / (equatorialRadius*equatorialRadius);
        double nu = equatorialRadius / Math.sqrt(1 - eSquared*Math.sin(phi)*Math.sin(phi));
        return (nu+0) * Math.cos(phi) * Math.sin(lambda);
    }
    
    /**
     * The radius is shortened by (1 - eSquared); at lat 90, nu is a²/b, and multiplying by b²/a²
     * gives exactly the polar radius b.
     */
    private static double ecefZ(double lat, double equatorialRadius, double polarRadius) {
        double phi = degToRad(lat); // lat to rads
        double eSquared = (equatorialRadius*equatorialRadius -
                polarRadius*polarRadius) / (equatorialRadius*equatorialRadius);
        double nu = equatorialRadius / Math.sqrt(1 - eSquared*Math.sin(phi)*Math.sin(phi));
        return (nu*(1-eSquared)+0) * Math.sin(phi);
    }

    // Helmert transform of x; rotations in seconds of arc, scale in ppm
    private static double helmertX(double x, double y, double z, double tx, double ry, double rz, double s) {
        // Small-angle form: each rotation is turned into radians and used directly as its own
        // sine. For example, rz = -0.8421 seconds becomes about -4.08e-6 rad, and s = 20.4894 ppm
        // scales x by 2.04894e-5.
        return x + s*0.000001*x - y*degToRad(rz/3600) + z*degToRad(ry/3600) + tx;
    }
    
    // Helmert transform of y; rotations in seconds of arc, scale in ppm
    private static double helmertY(double x, double y, double z, double ty, double rx, double rz, double s) {
        // Second row of the same linearised rotation: rz couples x into y, and rx couples z into y
        // with the opposite sign.
        return x*degToRad(rz/3600) + y + y*(s*0.000001) - z*degToRad(rx/3600) + ty;
    }
    
    // Helmert transform of z; rotations in seconds of arc, scale in ppm
    private static double helmertZ(double x, double y, double z, double tz, double rx, double ry, double s) {
        // Third row: ry couples x into z with a negative sign, and rx couples y into z.
        return x*-1.0*degToRad(ry/3600) + y*degToRad(rx/3600) + z + z*(s*0.000001) + tz;
    }
    
    private static final double pi = Math.PI;
    
    private static double degToRad(double degrees) {
        return degrees * (pi/180);
    }

    /**
     * atan2 tells all four quadrants apart, so the result is the longitude in degrees within -180
     * to 180; note the arguments here are ordered (x, y).
     */
    private static double angleDegrees(double x, double y) {
        return Math.atan2(y,x) * (180/pi);
    }
    
    /**
     * Inverts ecefX/Y/Z for zero height and returns degrees. p is the distance from the polar
     * axis, the first guess uses only (1 - e2), and each pass recomputes nu at the latest
     * latitude.
     */
    private static double ecefToLatitude(double x, double y, double z, double equatorialRadius, double polarRadius) {
        double e2 = (Math.pow(equatorialRadius,2)-Math.pow(polarRadius,2))/Math.pow(equatorialRadius,2);

        double p = Math.sqrt(Math.pow(x,2)+Math.pow(y,2));
        double lat = Math.atan2(z, (1-e2)*p);

        double v = equatorialRadius / (Math.sqrt(1 - Math.pow(Math.sin(lat),2)*e2));
        double latn = Math.atan2( v*e2*Math.sin(lat) + z, p);
        // iterate until the latitude settles
        while(Math.abs(lat-latn) > 0.000000001 ) {
            // lat keeps the previous estimate, so the loop ends once two successive latitudes
            // differ by at most 1e-9 radians.
            v = equatorialRadius / (Math.sqrt(1 - Math.pow(Math.sin(latn),2)*e2));
            double next = Math.atan2( v*e2*Math.sin(latn) + z, p);
            lat = latn;
            latn = next;
        }
        return latn*(180/pi);
    }
    
    /**
     * Takes WGS84 degrees and returns {northing, easting} in metres, northing first. The point
     * becomes cartesian on the WGS84 radii, is shifted by the Helmert parameters, is read back as
     * latitude/longitude on Airy 1830, and is then projected.
     */
    public static double[] wgs84ToGrid(double lat, double lon) {
            double equatorialRadius = 6378137;
            double polarRadius = 6356752.313;
            double x = ecefX(lat,lon,equatorialRadius,polarRadius);
            double y = ecefY(lat,lon,equatorialRadius,polarRadius);
            double z = ecefZ(lat,equatorialRadius,polarRadius);
        
            double tx = -446.448;
            double ty = 125.157;
            double tz = -542.060;
            double s = 20.4894;     // ppm
            double rx = -0.1502;
            double ry = -0.2470;
            double rz = -0.8421;
        
            // All three shifted components are computed from the unshifted x, y and z; updating
            // one in place before the others would skew the rotation terms.
            double x2 = helmertX(x,y,z,tx,ry,rz,s);
            double y2 = helmertY(x,y,z,ty,rx,rz,s);
            double z2 = helmertZ(x,y,z,tz,rx,ry,s);

            // Latitude and longitude on the Airy 1830 ellipsoid
            equatorialRadius = 6377563.396;
            polarRadius = 6356256.910;
            // ecefToLatitude and angleDegrees return degrees, so both results are turned back into
            // radians for the series below.
            double latitude = degToRad(ecefToLatitude(x2,y2,z2,equatorialRadius,polarRadius));
            double longitude = degToRad(angleDegrees(x2,y2));
    
            double N0 = -100000               ; // northing of true origin, metres
            double E0 = 400000                ; // easting of true origin, metres
            double lambda0 = degToRad(-2)     ; // longtitude of true origin and central meridian, radians
            double aF0 = 6375020.48290224;      // Airy 1830 semi-major axis times the central meridian scale factor
            double bF0 = 6353722.49239479;      // Airy 1830 semi-minor axis times the central meridian scale factor
    
            // Scaling both axes by the same factor leaves this ratio unchanged, so e2 is the Airy
            // eccentricity squared, about 0.00667.
            double e2 = (Math.pow(aF0,2)-Math.pow(bF0,2))/Math.pow(aF0,2);      // eSquared
    
            double v = aF0/Math.sqrt(1-Math.pow(Math.sin(latitude),2)*e2);                  // nu
            // rho is the meridional radius of curvature, and eta is the ratio nu/rho minus 1 used
            // as a correction in the series terms.
            double rho = (1-e2)*v/(1-e2*Math.pow(Math.sin(latitude),2));
            double eta = (v/rho)-1;
            // dl is the longitude difference from the central meridian in radians; for example, a
            // longitude of -1 degree gives dl of about 0.01745.
            double dl = longitude-lambda0;

            double I = meridianArcLength(latitude) + N0;
            double II = (v/2)*Math.sin(latitude)*Math.cos(latitude);
            double III = (v/24)*Math.sin(latitude)*Math.pow(Math.cos(latitude),3)*(5-Math.pow(Math.tan(latitude),2)+9*eta);
            double IIIA = (v/720)*Math.sin(latitude)*Math.pow(Math.cos(latitude),5)*(61-58*Math.pow(Math.tan(latitude),2)+Math.pow(Math.tan(latitude),4));
            double IV = v*Math.cos(latitude);
            double V = (v/6)*Math.pow(Math.cos(latitude),3)*((v/rho)-Math.pow(Math.tan(latitude),2));
            double VI = (v/120) * Math.pow(Math.cos(latitude),5) * (5 - 18*Math.pow(Math.tan(latitude),2) + Math.pow(Math.tan(latitude),4) + 14*eta - 58*Math.pow(Math.tan(latitude),2)*eta);

            // Easting uses odd powers of dl and northing even powers, so points mirrored about the
            // central meridian share a northing and have eastings symmetric about E0.
            double easting = E0 + IV*dl + V*Math.pow(dl,3) + VI*Math.pow(dl,5);
            double northing = I + II*Math.pow(dl,2) + III*Math.pow(dl,4) + IIIA*Math.pow(dl,6);
    
            return new double[] {northing, easting};
    }
    
    /**
     * Meridian distance in metres along the scaled Airy ellipsoid from latitude 49 degrees to lat
     * (radians), as a series in n to third order. It is zero at 49 degrees and negative south of
     * it.
     */
    private static double meridianArcLength(double lat) {
        double phi0 = degToRad(49);
        double n = 0.0016732202503250686; // (a-b)/(a+b) of the Airy 1830 ellipsoid
        double bF0 = 6353722.49239479;   // Airy 1830 semi-minor axis times the central meridian scale factor
        double n2 = Math.pow(n,2), n3 = Math.pow(n,3);
        double m = (1 + n + 5.0/4*n2 + 5.0/4*n3) * ( lat - phi0 )  - (3*n + 3*n2 + 21.0/8*n3) * Math.sin( lat - phi0 ) * Math.cos( lat + phi0) + (15.0/8*n2 + 15.0/8*n3) * Math.sin( 2*( lat - phi0 ) ) * Math.cos( 2*( lat + phi0 ) ) - 35.0/24*n3 * Math.sin( 3*( lat - phi0 ) ) * Math.cos( 3*( lat + phi0 ) );
        return m * bF0;
    }
    
    private static double footpointLatitude(double y) {
        double phi0 = degToRad(49);
        double N0 = -100000;
        double aF0 = 6375020.48290224;

        // First guess treats the meridian as a circle of radius aF0. For example, y = -100000
        // gives exactly phi0, whose arc is 0, so the loop never runs and phi0 is returned.
        double phiN = (y - N0)/aF0 + (phi0);

        double m = meridianArcLength(phiN);
        double phiNext = (y - N0 - m)/aF0 + phiN;
        // refine until the meridian arc matches the northing
        while (Math.abs(y - N0 - m) >  0.00001)  {
            // Each pass adds the remaining arc divided by aF0 and re-measures, stopping once the
            // arc matches y - N0 within 0.00001 metres.
            phiNext = (y - N0 - m)/aF0 + phiN;
            m = meridianArcLength(phiNext);
            phiN = phiNext;
        }
        return phiNext;
    }
    
    /**
     * Inverse of wgs84ToGrid: takes northing and easting in metres and returns WGS84 {latitude,
     * longitude} in degrees. The footpoint latitude of the northing is corrected by series in dE,
     * the offset from E0. The result then goes through the cartesian and Helmert steps with every
     * parameter negated, from Airy 1830 back to WGS84.
     */
    public static double[] gridToWgs84(double northing, double easting) {
        double lambda0 = degToRad(-2);
        double E0 = 400000;
        double aF0 = 6375020.48290224;
        double bF0 = 6353722.49239479;
        double e2 = (Math.pow(aF0,2)-Math.pow(bF0,2))/Math.pow(aF0,2);      // eSquared
        double dE = easting - E0;
        
        double phiN = footpointLatitude(northing);

        double v = aF0 / Math.sqrt(1 - Math.pow(Math.sin(phiN),2)*e2); // nu
        double rho = (1-e2)*v/(1-e2*Math.pow(Math.sin(phiN),2));
        double eta = (v/rho)-1;

        // VII to XIIA are evaluated at the footpoint latitude; with dE = 0 every correction
        // vanishes, giving lat = phiN and lon = lambda0, -2 degrees.
        double VII = Math.tan(phiN) / (2*rho*v);
        double VIII = (Math.tan(phiN)) / (24*rho*Math.pow(v,3)) * (5 + 3 * Math.pow(Math.tan(phiN),2) + eta - 9*eta * Math.pow(Math.tan(phiN),2));
        double IX = (Math.tan(phiN)) / (720*rho*Math.pow(v,5)) * (61 + 90*Math.pow(Math.tan(phiN),2) + 45*Math.pow(Math.tan(phiN),4));
        double X = (1/Math.cos(phiN)) / v;
        double XI = (1/Math.cos(phiN)) / (6 * Math.pow(v,3)) * ((v/rho) + 2*Math.pow(Math.tan(phiN),2));
        double XII = ( 1/Math.cos(phiN)) / (120 * Math.pow(v,5)) * ( 5 + 28*Math.pow(Math.tan(phiN),2) + 24*Math.pow(Math.tan(phiN),4) );
        double XIIA = (1/Math.cos(phiN)) / (5040 * Math.pow(v,7)) * (61 + 662 * Math.pow(Math.tan(phiN),2) + 1320 * Math.pow(Math.tan(phiN),4) + 720 * Math.pow(Math.tan(phiN),6));

        double lat = phiN - VII*Math.pow((dE),2) + VIII*Math.pow((dE),4) - IX*Math.pow((dE),6);
        double lon = lambda0 + X*(dE) - XI*Math.pow((dE),3) + XII*Math.pow((dE),5) - XIIA*Math.pow((dE),7);

        // Converted to degrees because ecefX, ecefY and ecefZ take degrees.
        lat = (180/pi)*lat;
        lon = (180/pi)*lon;
    
        // Each parameter is the negation of its forward value, which undoes the linearised shift
        // to first order.
        double tx = 446.448;
        double ty = -125.157;
        double tz = 542.060;
        double s = -20.4894;     // ppm
        double rx = 0.1502;
        double ry = 0.2470;
        double rz = 0.8421;

        double xx1 = ecefX(lat,lon,6377563.396,6356256.910);
        double yy1 = ecefY(lat,lon,6377563.396,6356256.910);
        double zz1 = ecefZ(lat,6377563.396,6356256.910);

        double xx2 = helmertX(xx1,yy1,zz1,tx,ry,rz,s);
        double yy2 = helmertY(xx1,yy1,zz1,ty,rx,rz,s);
        double zz2 = helmertZ(xx1,yy1,zz1,tz,rx,ry,s);
        double equatorialRadius1 = 6378137;
        double polarRadius1 = 6356752.313;
        double pilat = ecefToLatitude(xx2,yy2,zz2,equatorialRadius1,polarRadius1);
        double pilon = angleDegrees(xx2,yy2);
            
        return new double[] {pilat, pilon};
    }
}
