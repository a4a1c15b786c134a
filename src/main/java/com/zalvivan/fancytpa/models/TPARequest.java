/*
 * An immutable record of one teleport request between two players, stamped with its creation time
 * in milliseconds so callers can test it against a timeout given in seconds.
 */
package com.zalvivan.fancytpa.models;

import java.util.Objects;
import java.util.UUID;

public class TPARequest {
    
    private final UUID senderId;
    private final UUID targetId;
    private final TPAType type;
    /**
     * Taken from the system clock at construction and used as the basis for expiry.
     */
    private final long createdTime;
    
    public TPARequest(UUID senderId, UUID targetId, TPAType type) {
        this.senderId = senderId;
        this.targetId = targetId;
        this.type = type;
        this.createdTime = System.currentTimeMillis();
    }
    
    public UUID getSenderId() {
        return senderId;
    }
    
    public UUID getTargetId() {
        return targetId;
    }
    
    public TPAType getType() {
        return type;
    }
    
    public long getCreatedTime() {
        return createdTime;
    }
    
    /**
     * Check xem request đã hết hạn chưa
     */
    public boolean isExpired(int expirySeconds) {
        long now = System.currentTimeMillis();
        // Multiplying by 1000L makes the arithmetic long, so large second counts do not overflow
        // int. With 60 seconds, a request 60000 ms old is still valid and one 60001 ms old has
        // expired.
        long expiryMillis = expirySeconds * 1000L;
        return (now - createdTime) > expiryMillis;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TPARequest that = (TPARequest) o;
        // The creation time is part of equality, so two requests with the same sender, target and
        // type made in different milliseconds are not equal.
        return createdTime == that.createdTime &&
                Objects.equals(senderId, that.senderId) &&
                Objects.equals(targetId, that.targetId) &&
                type == that.type;
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(senderId, targetId, type, createdTime);
    }
    
    @Override
    public String toString() {
        return "TPARequest{" +
                "sender=" + senderId +
                ", target=" + targetId +
                ", type=" + type +
                ", created=" + createdTime +
                '}';
    }
}
