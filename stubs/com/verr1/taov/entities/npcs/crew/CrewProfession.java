// Stand-in for TAOV's CrewProfession: the job a crew member does.
package com.verr1.taov.entities.npcs.crew;

public enum CrewProfession {
    SAILOR, GUNNER, CHIEF, MECHANIC, DOCTOR
}
