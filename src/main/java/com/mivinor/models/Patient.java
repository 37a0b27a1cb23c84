/*
 * Serializable patient record with nested provider and care-team-manager details; its only logic
 * picks an organization name from one of the two.
 */
package com.mivinor.models;

import java.io.Serializable;

public class Patient implements Serializable {
    public String hash_id;
    public String first_name;
    public String last_name;
    public Double birthdate;
    public String email;
    public PatientProviderInfo provider;
    public PatientCareTeamManagerInfo care_team_manager;

    /**
     * Prefers the provider's organization and falls back to the care team manager's, which may
     * itself be null. provider must be non-null. care_team_manager must also be non-null whenever
     * provider has no organization, or a NullPointerException follows.
     */
    public String getOrgName() {
        if(this.provider.organization != null) {
            return this.provider.organization;
        } else {
            return this.care_team_manager.organization;
        }
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to its enclosing
     * Patient.
     */
    public class PatientProviderInfo implements Serializable {
        public String first_name;
        public String last_name;
        public String organization;
    }

    public class PatientCareTeamManagerInfo implements Serializable {
        public String email;
        public String first_name;
        public String last_name;
        public String organization;
        public String affiliation;
    }
}
