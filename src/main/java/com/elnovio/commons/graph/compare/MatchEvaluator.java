/*
 * Picks, for an entity from one graph, the single bean it corresponds to among candidates from the
 * other graph. Each candidate is first tested with the type's matcher from the MatcherContext.
 * When more than one passes, they are narrowed to those whose surrounding beans share an already
 * known match with the entity's surrounding beans. The rest are ranked by how many potentially
 * matching neighbor pairs also match, and a remaining tie is broken by the matcher's prioritizer.
 * findMatchForRoot draws candidates from the pool by type and throws when none match, while
 * findMatch draws them through the graph pair and returns null when none match.
 */
package com.elnovio.commons.graph.compare;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import gw.api.bean.compare.EntityMatch;
import gw.api.bean.compare.EntityMatcher;
import gw.api.bean.compare.MatcherContext;
import gw.api.graph.compare.EntityGraphPair;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchEvaluator
{
  private MatcherContext _matcherContext;
  /**
   * Supplies the candidate beans, the neighbor pairs used for scoring and the graph descriptors
   * whose surrounding beans drive the connectivity filter.
   */
  private EntityGraphPair _graphPair;

  public MatchEvaluator(MatcherContext matcherContext, EntityGraphPair graphPair) {
    _matcherContext = matcherContext;
    _graphPair = graphPair;
  }

  public MatcherContext getMatcherContext() {
    return _matcherContext;
  }

  /**
   * No earlier matches exist when the root is matched, so a tie goes straight to scoring and
   * prioritizing. Throws IllegalArgumentException when no bean of the root's type passes the
   * matcher.
   */
  public KeyableBean findMatchForRoot(KeyableBean root,
                                       PotentialMatchPool matchPool) {
    // Match the root entity taking every single potential entity of that type
    // into account.
    EntityMatcher<KeyableBean> matcher = getMatcher(root);
    Collection<KeyableBean> candidates = Lists.newArrayList();
    // The pool hides retired beans of this type, so they never become root candidates.
    for (KeyableBean candidate : matchPool.getPotentialMatchesOfType(root.getIntrinsicType())) {
      if (matcher.doEntitiesMatch(root, candidate)) {
        candidates.add(candidate);
      }
    }
    switch (candidates.size()) {
      case 0:
        throw new IllegalArgumentException("No match found for root: " +
            root.getDisplayName());
      case 1:
        return candidates.iterator().next();
      default:
        // The empty list makes findClosestMatch skip the previous-match filter entirely.
        return findClosestMatch(root, candidates, Collections.<EntityMatch<KeyableBean>>emptyList());
    }
  }

  /**
   * Returns null when no candidate passes the matcher. previousMatches only matter when two or
   * more candidates pass.
   */
  public KeyableBean findMatch(KeyableBean toMatch,
                                PotentialMatchPool matchPool,
                                Collection<EntityMatch<KeyableBean>> previousMatches) {
    KeyableBean match = null;
    EntityMatcher<KeyableBean> matcher = getMatcher(toMatch);
    Collection<KeyableBean> candidates = Lists.newArrayList();

    // First, try to find a perfect match from among the things to compare:
    for (KeyableBean candidate : _graphPair.getBeansToBeMatched(toMatch, matchPool)) {
      if (matcher.doEntitiesMatch(toMatch, candidate)) {
        candidates.add(candidate);
      }
    }

    switch (candidates.size()) {
      case 0:
        break;
      case 1:
        match = candidates.iterator().next();
        break;
      default:
        match = findClosestMatch(toMatch, candidates, previousMatches);
        break;
    }
    return match;
  }

  /**
   * Example: with three candidates and a non-empty previousMatches, a filter keeping one returns
   * it at once, a filter keeping none passes all three on to scoring, and a filter keeping two
   * scores just those two. The filtered collection is a live Guava view, so the connectivity test
   * runs again each time it is sized or iterated.
   */
  private KeyableBean findClosestMatch(KeyableBean toMatch,
                                        Collection<KeyableBean> candidates,
                                        Collection<EntityMatch<KeyableBean>> previousMatches) {
    // If there are previous matches, test each candidate to see if its
    // neighboring entities share a previous match with the neighboring
    // entities of the entity to match.  Candidate entities that lead to
    // known matches are more likely to be a match and so we narrow our
    // selection down to those candidates.
    Collection<KeyableBean> filteredCandidates;
    if (!previousMatches.isEmpty()) {
      filteredCandidates = filterByPreviousMatches(toMatch, candidates, previousMatches);
      // If all the candidates were filtered out, just use the previous pool.
      if (filteredCandidates.isEmpty()) {
        filteredCandidates = candidates;
      }
      if (filteredCandidates.size() == 1)
        return filteredCandidates.iterator().next();
    }
    else {
      filteredCandidates = candidates;
    }

    // If there are multiple candidates, look at the remaining candidates to
    // see which are the closest based on matches in the neighboring entities.
    // Entities with the most matches are given highest preference.  The
    // assumption is that matches with the highest number of other matches
    // nearby are more likely to be correct.
    return findByHighestScoreOrPriority(toMatch, filteredCandidates);
  }

  /**
   * One ConnectivityTester is built per call, so the map of previous matches is indexed once and
   * shared by every candidate test.
   */
  private Collection<KeyableBean> filterByPreviousMatches(final KeyableBean toMatch,
                                                           Collection<KeyableBean> candidates,
                                                           Collection<EntityMatch<KeyableBean>> previousMatches) {
    final ConnectivityTester connectivityTester = new ConnectivityTester(previousMatches);
    return Collections2.filter(candidates, new Predicate<KeyableBean>() {
      public boolean apply(KeyableBean candidate) {
        return connectivityTester.isConnectedViaMatch(toMatch, candidate);
      }
    });
  }

  /**
   * Example: scores [5, 5, 2] leave the two candidates scoring 5, which are then sorted by the
   * prioritizer, and the first is returned. If no candidate scores above zero, all of them go to
   * the prioritizer. If exactly one scores above zero, it wins outright.
   */
  private KeyableBean findByHighestScoreOrPriority(KeyableBean toMatch,
                                                    Collection<KeyableBean> candidates) {
    List<ScoredMatch> scoredMatches = getScoredMatches(toMatch, candidates);
    List<KeyableBean> closestMatches = Lists.newArrayList();

    switch (scoredMatches.size()) {
      case 0:
        closestMatches.addAll(candidates);
        break;
      case 1:
        closestMatches.add(scoredMatches.iterator().next().getPotentialMatch());
        break;
      default:
        // The list is sorted in descending order, so index 0 holds the highest score and ties with
        // it are collected.
        int high = scoredMatches.get(0).getScore();
        for (ScoredMatch sm : scoredMatches) {
          if (sm.getScore() == high) {
            closestMatches.add(sm.getPotentialMatch());
          }
        }
        break;
    }

    if (closestMatches.size() == 1) {
      return closestMatches.iterator().next();
    }

    // Use prioritization logic and return the "best" match
    Comparator<KeyableBean> prioritizer =
        _matcherContext.findMatcher(toMatch.getIntrinsicType()).getMatchPrioritizer(toMatch);
    // The bean the comparator orders first is returned, so the prioritizer must sort the preferred
    // match to the front.
    Collections.sort(closestMatches, prioritizer);
    return closestMatches.iterator().next();
  }

  /**
   * Candidates scoring zero are dropped. Sorting by the reverse of ScoredMatch's ascending order
   * puts the highest scores first.
   */
  private List<ScoredMatch> getScoredMatches(KeyableBean toMatch,
                                             Collection<KeyableBean> candidates) {
    List<ScoredMatch> scoredMatches = Lists.newArrayList();
    for (KeyableBean candidate : candidates) {
      int score = scoreByPotential(toMatch, candidate);
      if (score > 0) {
        scoredMatches.add(new ScoredMatch(candidate, score));
      }
    }
    if (scoredMatches.size() > 1) {
      Collections.sort(scoredMatches, java.util.Collections.<ScoredMatch>reverseOrder());
    }
    return scoredMatches;
  }

  /**
   * Counts the neighbor pairs that the graph pair offers for this source/candidate pairing and
   * that actually match. The matcher is looked up per pair from the first bean's type, since
   * neighbors can be of different types.
   */
  private int scoreByPotential(KeyableBean source, KeyableBean potentialMatch) {
    int numMatches = 0;
    for (Pair<KeyableBean, KeyableBean> potentialMatchPair : _graphPair.getPotentiallyMatchingNeighbors(source, potentialMatch)) {
      EntityMatcher<KeyableBean> matcher = getMatcher(potentialMatchPair.getFirst());
      if (matcher.doEntitiesMatch(potentialMatchPair.getFirst(), potentialMatchPair.getSecond())) {
        numMatches++;
      }
    }
    return numMatches;
  }

  private EntityMatcher<KeyableBean> getMatcher(KeyableBean bean) {
    return _matcherContext.findMatcher(bean.getIntrinsicType());
  }

  /**
   * Answers whether two beans from opposite graphs touch the same earlier match through their
   * surrounding beans.
   */
  private class ConnectivityTester
  {
    final Map<KeyableBean, EntityMatch<KeyableBean>> _beansToEntityMatches;

    ConnectivityTester(Collection<EntityMatch<KeyableBean>> matches) {
      _beansToEntityMatches = getMapOfBeansToMatches(matches);
    }

    /**
     * Both the source and the compare bean of each match map to that match, so a neighbor from
     * either graph finds it.
     */
    private Map<KeyableBean, EntityMatch<KeyableBean>> getMapOfBeansToMatches(
        Collection<EntityMatch<KeyableBean>> matches) {
      Map<KeyableBean, EntityMatch<KeyableBean>> beansToEntityMatches = Maps.newHashMap();
      for (EntityMatch<KeyableBean> match : matches) {
        beansToEntityMatches.put(match.getSource(), match);
        beansToEntityMatches.put(match.getCompare(), match);
      }
      return beansToEntityMatches;
    }

    /**
     * Example: if source's neighbor A was matched to compare's neighbor A2, that one match lands
     * in both sets and the result is true. Source neighbors are read from the source graph and
     * compare neighbors from the compare graph.
     */
    boolean isConnectedViaMatch(KeyableBean source, KeyableBean compare) {
      Set<EntityMatch<KeyableBean>> sourceConnected = Sets.newHashSet();
      Set<EntityMatch<KeyableBean>> compareConnected = Sets.newHashSet();
      for (KeyableBean scb :
          _graphPair.getSourceGraphDescriptor().getSurroundingBeans(source)) {
        if (_beansToEntityMatches.containsKey(scb)) {
          sourceConnected.add(_beansToEntityMatches.get(scb));
        }
      }
      for (KeyableBean ccb :
          _graphPair.getCompareGraphDescriptor().getSurroundingBeans(compare)) {
        if (_beansToEntityMatches.containsKey(ccb)) {
          compareConnected.add(_beansToEntityMatches.get(ccb));
        }
      }
      return Sets.intersection(sourceConnected, compareConnected).size() > 0;
    }
  }

  /**
   * Natural order is ascending by score, through Integer.compareTo.
   */
  private static class ScoredMatch implements Comparable<ScoredMatch> {
    KeyableBean _potentialMatch;
    Integer _score;

    ScoredMatch(KeyableBean potentialMatch, int score) {
      _potentialMatch = potentialMatch;
      _score = score;
    }

    KeyableBean getPotentialMatch() {
      return _potentialMatch;
    }

    Integer getScore() {
      return _score;
    }

    public int compareTo(ScoredMatch sm) {
      return _score.compareTo(sm.getScore());
    }
  }
}
