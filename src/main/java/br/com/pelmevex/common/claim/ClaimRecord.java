package br.com.pelmevex.common.claim;

import br.com.pelmevex.common.group.GroupType;

import java.util.UUID;

/** A claimed chunk, from a row of economy_claims: the clan that holds it (none for private property) and its creator. */
public record ClaimRecord(UUID groupId, GroupType groupType, UUID createdBy) {
}
