/*
 * Serializable patient profile with provider, specialist, pregnancy and onboarding fields. Its
 * only logic turns the private has_bh_specialist string into a TherapistStatus.
 */
package com.mivinor.models;

import com.mivinor.enums.TherapistStatus;

import java.io.Serializable;
import java.util.List;

public class PatientInfo implements Serializable {
    public String hash_id;
    public String first_name;
    public String last_name;
    public Double birthdate;
    public PatientProviderInfo provider;
    public String email;

    /**
     * A Boolean, so null is possible and differs from false. By contrast, the primitive
     * baby_was_born below defaults to false.
     */
    public Boolean specialist_edited_by_client;
    public Double specialist_datetime_edited;

    public boolean baby_was_born;
    public Double baby_birthdate;
    public Double baby_due_date;

    public BHSpecialist bh_specialist;

    public String primary_address_hash_id;
    public String primary_emergency_contact_hash_id;
    public String ethnicity;
    public List<String> race;
    /**
     * Reuses Patient's inner care-team-manager type, while provider uses this class's own
     * PatientProviderInfo.
     */
    public Patient.PatientCareTeamManagerInfo care_team_manager;
    public Double datetime_edited;

    /**
     * Private and has no setter, so it is read only through getTherapistStatus. How a null or
     * unknown value converts is decided by TherapistStatus.fromString.
     */
    private String has_bh_specialist;

    public String terms_of_service_url;
    public String privacy_policy_url;
    public String editor_type;

    public String pregnancy_status;
    public boolean has_pregnancy_section_enabled;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    public int onboarding_attempts_remaining;
    public TherapistStatus getTherapistStatus(){
        return TherapistStatus.fromString(has_bh_specialist);
    }

    /**
     * Not interchangeable with Patient.PatientProviderInfo. It adds site and description fields on
     * top of the name and organization.
     */
    public class PatientProviderInfo implements Serializable {
        public String first_name;
        public String last_name;
        public String organization;
        public String site;
        public String description_title;
        public String description_body_html;
        public String description_link_url;
        public String description_display_url;
    }
}
