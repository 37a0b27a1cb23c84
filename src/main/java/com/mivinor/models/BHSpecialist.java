package com.mivinor.models;

import java.io.Serializable;

/**
 * Serializable holder for a specialist's hash id, first name and last name.
 */
public class BHSpecialist implements Serializable {
    public String hash_id;
    public String first_name;
    public String last_name;
}
