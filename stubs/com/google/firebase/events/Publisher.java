package com.google.firebase.events;

/**
 * Stand-in for the event publisher type that DataCollectionConfigStorage takes and never calls.
 */
public interface Publisher {
}
