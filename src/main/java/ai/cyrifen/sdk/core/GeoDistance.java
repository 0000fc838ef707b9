package ai.cyrifen.sdk.core;

public class GeoDistance {


    // Haversine distance in metres; each point is given as longitude, latitude
    public static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
        // Identical points return exactly 0 without any trigonometry.
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0;
        } else {
            double theta = lon1;
            double lambda = lon2;
            double dLambda = lambda - theta;
            theta = Math.toRadians(theta);
            lambda = Math.toRadians(lambda);
            dLambda = Math.toRadians(dLambda);

            double phi = lat1;
            double psi = lat2;
            double dPsi = psi - phi;
            phi = Math.toRadians(phi);
            psi = Math.toRadians(psi);
            dPsi = Math.toRadians(dPsi);

            double a = Math.pow(Math.sin(dPsi / 2.), 2.) +
                    Math.cos(phi) * Math.cos(psi) *
                            Math.pow(Math.sin(dLambda / 2.), 2.);
            double c = 2. * Math.atan2(Math.sqrt(a), Math.sqrt(1. - a));
            // Mean Earth radius in metres; one degree of latitude along a meridian comes to about
            // 111,195 m.
            double earthRadius = 6371008;
            double distance = earthRadius * c;

            return distance;
        }
    }

}
