/*
 * Groups a distance string with three nested records, Residential, Owner and Property, each made
 * of string fields with getters and setters. The outer object only holds references to the three
 * parts and neither creates nor checks them, so each part is null until it is set.
 */
package com.belvaren.xmwb.common.entity;

public class LiveBeen {

    /**
     * Kept as a string, so no unit or numeric range is enforced here.
     */
    private String distance;

    private Residential residential;

    private Owner owner;

    private Property property;

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Stores the given reference without copying it, so later changes to that Residential show
     * through getResidential.
     */
    public void setResidential(Residential residential) {
        this.residential = residential;
    }

    public Residential getResidential() {
        return residential;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    /**
     * Declared as a non-static inner class, so every Residential is bound to an enclosing LiveBeen
     * and is created as outer.new Residential(). The same holds for Owner and Property.
     */
    public class Residential {
        private String endtime;
        private String buildarea;
        private String address;
        private String name;
        private String type;
        /**
         * All six fields, the fee and the area included, are strings, so any arithmetic on them
         * needs the caller to parse them first.
         */
        private String propertyfee;

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setBuildarea(String buildarea) {
            this.buildarea = buildarea;
        }

        public String getBuildarea() {
            return buildarea;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setPropertyfee(String propertyfee) {
            this.propertyfee = propertyfee;
        }

        public String getPropertyfee() {
            return propertyfee;
        }
    }

    /**
     * Three independent string fields; none of them is required, and none is derived from another.
     */
    public class Owner {
        private String deputydirector;
        private String assembly;
        private String director;

        public void setDeputydirector(String deputydirector) {
            this.deputydirector = deputydirector;
        }

        public String getDeputydirector() {
            return deputydirector;
        }

        public void setAssembly(String assembly) {
            this.assembly = assembly;
        }

        public String getAssembly() {
            return assembly;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public String getDirector() {
            return director;
        }
    }

    /**
     * Has its own name field, separate from the name in Residential, and the two are set and read
     * independently.
     */
    public class Property {
        private String manager;
        private String name;
        private String aptitude;
        /**
         * Stored as a string, so leading zeros and symbols survive exactly as they were given.
         */
        private String phone;

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getManager() {
            return manager;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAptitude(String aptitude) {
            this.aptitude = aptitude;
        }

        public String getAptitude() {
            return aptitude;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
