/*
 * Mutable item with a type id, a name, a problem type and a numeric ID, each set and read through
 * plain accessors.
 */
package com.albeza.albeza_shop.model;

public class PopupItemInfo {
    private String type_id;
    private String name;
    private String problem_type;
    /**
     * An int, so it reads 0 until setID is called, and a real 0 cannot be told apart from an unset
     * value.
     */
    private int ID;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
