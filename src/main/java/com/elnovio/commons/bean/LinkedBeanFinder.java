package com.elnovio.commons.bean;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elnovio.commons.bean.reflect.VirtualLinkProperty;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.api.database.Queries;
import gw.api.database.Query;
import gw.api.database.Relop;
import gw.api.database.Restriction;
import gw.entity.IArrayPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;
import gw.pl.persistence.core.Bundle;
import gw.pl.persistence.core.Key;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A class for finding KeyableBeans linked to an argument bean through an explicit or virtual
 * foreign key relationship.
 */
public abstract class LinkedBeanFinder
{
  /**
   * @param virtualLinkProperty the virtual link property to create a finder for
   *
   * @return a new finder for the virtual link property
   */
  public static LinkedBeanFinder create(VirtualLinkProperty virtualLinkProperty)
  {
    return new VirtualLinkedBeanFinder(virtualLinkProperty);
  }

  /**
   * Create a LinkedBeanFinder for the specified property
   */
  public static LinkedBeanFinder create(IArrayPropertyInfo arrayProperty)
  {
    return create(new VirtualLinkProperty(arrayProperty));
  }

  /**
   * Create a LinkedBeanFinder for the specified property
   */
  public static LinkedBeanFinder create(IOneToOnePropertyInfo oneToOneProperty)
  {
    return create(new VirtualLinkProperty(oneToOneProperty));
  }

  /**
   * For foreign keys, instantiate a finder specific to explicit foreign key
   * relationships.
   *
   * @param foreignKey the property to initialize to
   *
   * @return a new finder initialized to the argument
   */
  public static LinkedBeanFinder forForeignKey(ILinkPropertyInfo foreignKey)
  {
    return new FKLinkedBeanFinder(foreignKey);
  }

  /**
   * @return the foreign key queried against
   */
  protected abstract ILinkPropertyInfo getForeignKey();

  /**
   * @return the type the query is run against
   */
  protected abstract IEntityType getQueryType();

  /**
   * Throw IllegalArgumentException if argument does not match the virtual
   * link's owning instance.
   *
   * @param target the bean to validate
   */
  protected abstract void validateMatchesProperty(KeyableBean target);

  /**
   * Fetch instances of the virtual link's type that are linked to the instance.
   *
   * The instances returned depend on the argument bean and whether it has been added
   * to a bundle:
   * <ul>
   * <li>If the argument bean has not been committed, only unpersisted instances
   * that link to it are returned.</li>
   * <li>If the argument bean <b>has</b> been committed, the query will return
   * <ul>
   * <li>the results of a database query for persisted instances that reference
   * the argument, less entities excluded from the bundle</li>
   * <li>plus any entity of the type referencing the bean in the
   * bundle, less any deleted.</li>
   * </ul>
   * </li>
   * </ul>
   * <p/>
   * Note that modified instances in the bundle that were not linked previously
   * to the argument will not be included.
   *
   * @param target         the bean to find linked entities for
   * @param includeRetired true to include retired linked beans
   *
   * @return the linked beans
   */
  public Iterable<KeyableBean> getLinkedBeans(
    KeyableBean target, boolean includeRetired)
  {
    // Validation happens first, so a mismatched target fails before the bundle or database is
    // touched.
    validateMatchesProperty(target);
    // A new target has no database rows referencing it yet, so only the bundle is searched.
    if (target.isNew())
    {
      return getLinkedBeansInBundle(target, includeRetired);
    }
    
    // Every key in this map, included or not, is later excluded from the database query, so the
    // bundle's copy of a bean wins over the stored row.
    Map<KeyableBean, Boolean> bundleBeanMap = getLinkedBeansInBundleAsMap(target, includeRetired);
    return Iterables.concat(
      getIncludedBeans(bundleBeanMap),
      getFilteredBeansFromDb(target, bundleBeanMap, includeRetired));
  }

    /**
     * Fetch instances of the virtual link's type that are linked to a batch of instances.
     *
     * The instances returned depend on the argument beans and whether they have been added
     * to a bundle:
     * <ul>
     * <li>If the argument beans have not been committed, only unpersisted instances
     * that link to them are returned.</li>
     * <li>If the argument beans <b>have</b> been committed, the query will return
     * <ul>
     * <li>the results of a database query for persisted instances that reference
     * the argument, less entities excluded from the bundle</li>
     * <li>plus any entity of the type referencing the bean in the
     * bundle, less any deleted.</li>
     * </ul>
     * </li>
     * </ul>
     *
     * Note that modified instances in the bundle that were not linked previously
     * to the argument will not be included.
     *
     * @param targets        the beans to find linked entities for
     * @param excluded      the list of ids to exclude from the results
     * @param includeRetired true to include retired linked beans
     *
     * @return the linked beans
     */
    public Iterable<KeyableBean> getLinkedBeans(Collection<? extends KeyableBean> targets, Collection<Key> excluded, boolean includeRetired)
    {
      /*
        The result is assembled from three parts:
          - beans in the bundle linked to new targets
          - beans in the bundle linked to persisted targets
          - beans from the database linked to persisted targets, less any ids already found in the bundle
            or explicitly excluded
       */

      Collection<? extends KeyableBean> inBundleOnly = Collections2.filter(targets, new Predicate<KeyableBean>()
      {
        @Override
        public boolean apply(KeyableBean keyableBean)
        {
          return keyableBean.isNew();
        }
      });
      // With no new targets, the bundle scan is skipped and the empty filtered view itself serves
      // as the empty result.
      Iterable<? extends KeyableBean> bundleOnlyBeans = inBundleOnly.isEmpty() ? inBundleOnly :
                        filterExcludedBeans(getLinkedBeansInBundle(inBundleOnly, includeRetired), excluded);

      //inDb holds only the targets that are not new.
      Collection<? extends KeyableBean> inDb = Collections2.filter(targets, new Predicate<KeyableBean>()
      {
          @Override
          public boolean apply(KeyableBean keyableBean)
          {
              return !keyableBean.isNew();
          }
      });

      // Only persisted targets are scanned here; new targets were handled above and can have no
      // database rows.
      Map<KeyableBean, Boolean> bundleBeanMapForInDb = getLinkedBeansInBundleAsMap(inDb, includeRetired);

      Iterable<KeyableBean> bundleDbBeans = filterExcludedBeans(getIncludedBeans(bundleBeanMapForInDb), excluded);

        // Ids of all matched bundle beans, including those mapped to false, are combined with the
        // caller's exclusions.
        Collection<Key> allExcludedIds = getIdsToBeExcluded(bundleBeanMapForInDb.keySet());
          allExcludedIds.addAll(excluded);
        // Temporary keys belong to unsaved beans and cannot match a stored row, so dropping them
        // only shortens the exclusion list.
        allExcludedIds = removeTempIds(allExcludedIds);

      //exclude any ids detected to be exchanged in bundle between the targets and "linked" query results.
      //included beans from bundle should not be resent to db query or db beans may end up overwriting
      //bundle modifcations

      return Iterables.concat(bundleOnlyBeans, bundleDbBeans, getLinkedBeansInDb(inDb, allExcludedIds, includeRetired));
    }


    /**
     * Returns a live filtered view of the argument, not a copy.
     */
    private Collection<Key> removeTempIds(Collection<Key> excludedIds)
    {
        return Collections2.filter(excludedIds, new Predicate<Key>()
        {
            @Override
            public boolean apply(Key key)
            {
                return !key.isTemporary();
            }
        });
    }

    /**
     * Filtering is lazy and runs each time the result is iterated; excluded is checked with its
     * own contains.
     */
    private Iterable<KeyableBean> filterExcludedBeans(Iterable<KeyableBean> unfiltered, final Collection<Key> excluded)
    {
        return Iterables.filter(unfiltered, new Predicate<KeyableBean>()
        {
            @Override
            public boolean apply(KeyableBean keyableBean)
            {
                return !excluded.contains(keyableBean.getID());
            }
        });
    }

    public Iterable<KeyableBean> getLinkedBeansInBundle(KeyableBean target, final boolean includeRetired)
  {
    return getIncludedBeans(getLinkedBeansInBundleAsMap(target, includeRetired));
  }

    private Iterable<KeyableBean> getLinkedBeansInBundle(Collection<? extends KeyableBean> targets, final boolean includeRetired)
  {
    final Map<KeyableBean, Boolean> beanToIncludeMap = getLinkedBeansInBundleAsMap(targets, includeRetired);
      return Iterables.filter(beanToIncludeMap.keySet(), new Predicate<KeyableBean>()
      {
        @Override
        public boolean apply(KeyableBean keyableBean)
        {
          // Unboxing is always possible because the map only ever holds true or false values.
          return beanToIncludeMap.get(keyableBean);
        }
      });
  }

  /**
   * Map the results to include in the result collection and exclude from DB query by splitting the result map into an
   * iterable for beans and their associated inclusion boolean.
   *
   * @param beanToIncludeMap the bean to include boolean map.
   *
   * @return the collection to return
   */
  protected Iterable<KeyableBean> getIncludedBeans(final Map<KeyableBean, Boolean> beanToIncludeMap)
  {
    // Only beans mapped to true are returned. Beans mapped to false stay in the map so their ids
    // can still be kept out of the database query.
    return Iterables.filter(beanToIncludeMap.keySet(), new Predicate<KeyableBean>()
    {
      @Override
      public boolean apply(KeyableBean keyableBean)
      {
        return beanToIncludeMap.get(keyableBean);
      }
    });
  }

  /**
   * Return the list of ids that should not be returned by the DB query. Any id for a bean in the bundle is added to the
   * exclude list.
   *
   * @param bundleBeans the beans in the bundle that match the query criteria.
   *
   * @return the list of ids to exclude
   */
  private Collection<Key> getIdsToBeExcluded(Iterable<KeyableBean> bundleBeans)
  {
    Collection<Key> keys = Lists.newArrayList();
    for(KeyableBean bean : bundleBeans)
    {
      // Each bean's id is taken as it stands now, so temporary ids of new beans are included.
      keys.add(bean.getID());
    }
    return keys;
  }

  /**
   * Query the database for linked instances and filter the results. Simply pass off to the query for linked beans in DB.
   *
   * @param target         the bean to find linked entities for
   * @param bundleBeanMap  the beans in the bundle that match the query criteria.
   * @param includeRetired include retired entities?
   *
   * @return the filtered result set
   */
  protected Iterable<KeyableBean> getFilteredBeansFromDb(final KeyableBean target, Map<KeyableBean, Boolean> bundleBeanMap, boolean includeRetired)
  {
    return getLinkedBeansInDb(target, getIdsToBeExcluded(bundleBeanMap.keySet()), includeRetired);
  }

  /**
   * Find all bundle beans that link properly to the argument instance.
   *
   * @param target     the parent instance to link to
   * @param includeRetired include retired entities?
   *
   * @return a map of linked bean -> true if it should be included in the result (false means the bean should
   *         just be excluded in the db query).
   */
  protected Map<KeyableBean, Boolean> getLinkedBeansInBundleAsMap(KeyableBean target, boolean includeRetired)
  {
    ILinkPropertyInfo fk = getForeignKey();
    // An identity map, so two distinct bundle beans are never merged even if they compare equal.
    Map<KeyableBean, Boolean> beansToIncluded = Maps.newIdentityHashMap();
    // Only the target's own bundle is scanned, and only its modified beans.
    for(Object modb : InternalMethods.asBundleInternal(target.getBundle()).getModifiedBeans())
    {
      KeyableBean bundleBean = (KeyableBean) modb;
      if (fk.getOwnersType().isAssignableFrom(bundleBean.getIntrinsicType()))
      {
        // find all bundle entities of the foreign key's owner's type.
        Object fkTarget = fk.getAccessor().getValue(bundleBean);
        // The current link is compared with the target bean itself, not with its id.
        if (fkTarget != null && fkTarget.equals(target))
        {
          // Mapped to true unless marked for delete. A deleted bean is still true when its type is
          // retireable and includeRetired is set. Precedence reads as !deleted || (retireable &&
          // includeRetired).
          beansToIncluded.put(bundleBean,!InternalMethods.asBundleInternal(target.getBundle()).isForDelete(bundleBean.getID())
                  || BeanUtil.isRetireable(bundleBean) && includeRetired);
        }
        else
        {
          //If new bean is not in bundle, but the original of this bean is contained in the bundle, this means that there
          //might be another new bundle bean that needs to be excluded from db query results.
          Object originalValue = bundleBean.getOriginalValue(fk);
          // The original value is a key, so it is compared with the target's id. Such a bean was
          // linked in storage but now points elsewhere. False keeps it out of the result while
          // still excluding its stale row from the query.
          if (originalValue != null && originalValue.equals(target.getID()))
          {
            beansToIncluded.put(bundleBean, false);
          }
        }
      }
    }

    return beansToIncluded;
  }

    protected Map<KeyableBean, Boolean> getLinkedBeansInBundleAsMap(Collection<? extends KeyableBean> targets, boolean includeRetired)
    {
        // Returning early also avoids calling next() on an empty iterator below.
        if (targets.isEmpty())
        {
            return Collections.emptyMap();
        }
        ILinkPropertyInfo fk = getForeignKey();
        // The bundle of the first target is used for all of them.
        final Bundle bundle = targets.iterator().next().getBundle();

        // Collections2.transform gives a lazy view, so every contains call below maps the targets
        // again and scans them linearly.
        Collection<Key> targetIds = Collections2.transform(targets, new Function<KeyableBean, Key>(){
          @Override
          public Key apply(KeyableBean keyableBean){return keyableBean.getID();}
        });

        Map<KeyableBean, Boolean> beansToIncluded = Maps.newIdentityHashMap();
        for(Object modb : InternalMethods.asBundleInternal(bundle).getModifiedBeans())
        {
            KeyableBean bundleBean = (KeyableBean) modb;
            if (fk.getOwnersType().isAssignableFrom(bundleBean.getIntrinsicType()))
            {
                // find all bundle entities of the foreign key's owner's type.
                Object fkTarget = fk.getAccessor().getValue(bundleBean);
                // Membership uses the targets' equals, so the link must point at one of the given
                // beans.
                if (fkTarget != null && targets.contains(fkTarget))
                {
                    beansToIncluded.put(bundleBean,!InternalMethods.asBundleInternal(bundle).isForDelete(bundleBean.getID())
                            || BeanUtil.isRetireable(bundleBean) && includeRetired);
                }
                else
                {
                    //If new bean is not in bundle, but the original of this bean is contained in the bundle, this means that there
                    //might be another new bundle bean that needs to be excluded from db query results.
                    Object originalValue = bundleBean.getOriginalValue(fk);
                    if (originalValue != null && targetIds.contains(originalValue))
                    {
                        beansToIncluded.put(bundleBean, false);
                    }
                }
            }
        }

        return beansToIncluded;
    }
  /**
   * Query the database for all instances of the virtual link's referencing type
   * that are linked to the instance.
   *
   * @param ownerInstance  the instance to find linked entities for
   * @param includeRetired true to include retired linked beans
   *
   * @return the linked beans
   */
  public Iterable<KeyableBean> getLinkedBeansInDb(KeyableBean ownerInstance, boolean includeRetired)
  {
    // With an empty exclusion list, every stored row linked to the owner is returned.
    return getLinkedBeansInDb(ownerInstance, Collections.<Key>emptyList(), includeRetired);
  }

  /**
   * @param ownerInstance The owner of the bean we're looking for
   * @param excluded      A list of ids to exclude from the results
   * @param includeRetired Retired entities to return?
   *
   * @return The beans from the DB that are linked to the give bean
   */
  public Iterable<KeyableBean> getLinkedBeansInDb(KeyableBean ownerInstance, Collection<Key> excluded, boolean includeRetired)
  {
    final Bundle bundle = ownerInstance.getBundle();
    IEntityType queryType = getQueryType();
    Query<KeyableBean> q = Queries.createQuery(queryType);
    q.withFindRetired(includeRetired);
    // Matches rows whose foreign key equals the owner's id.
    Restriction<KeyableBean> r = q.compare(getForeignKey(), Relop.Equals, ownerInstance.getID());
    return getFilteredResult(queryType, excluded, r, bundle);
  }

  /**
   * Query the database for linked instances and filter the results.
   *
   * @param targets        the beans to find linked entities for
   * @param excluded       the bean ids to exclude
   * @param includeRetired include retired entities?
   *
   * @return the filtered result set
   */
  public Iterable<KeyableBean> getLinkedBeansInDb(Collection<? extends KeyableBean> targets, Collection<Key> excluded, boolean includeRetired)
  {
      // Returning early avoids an empty IN list and calling next() on an empty iterator.
      if (targets.isEmpty())
          return Collections.emptyList();

    // The bundle of the first target receives the results for all targets.
    final Bundle bundle = targets.iterator().next().getBundle();
    // The query runs against the type that declares the foreign key, and it is filtered by the ids
    // of all targets.
    IEntityType queryType = getForeignKey().getOwnersType();
    Query<KeyableBean> q = Queries.createQuery(queryType);
    q.withFindRetired(includeRetired);
    Restriction<KeyableBean> r = q.compareIn(getForeignKey(),
      Collections2.transform(targets, new Function<KeyableBean, Key>()
    {
      @Override
      public Key apply(KeyableBean keyableBean) { return  keyableBean.getID(); }
    }));
    return getFilteredResult(queryType, excluded, r, bundle);
  }

  private Iterable<KeyableBean> getFilteredResult(final IEntityType queryType, final Collection<Key> excluded,
                                                  final Restriction<KeyableBean> qr, final Bundle bundle)
  {
      final Integer limit = getInClauseThreshold();
      // Exclusions go into a NOT IN clause only when there are between 1 and limit of them. Larger
      // lists are filtered in memory after the select, and an empty list selects without
      // filtering.
      if (excluded.size() > 0 && excluded.size() <= limit)
          // the excluded ids fit within the database's limits, so exclude them in the query itself
      {
        qr.compareNotIn(KeyableBean.ID_DYNPROP.get(queryType), excluded);
        return maybeAddToBundle(bundle, qr.select());

      }
      else
      {
          // too many excluded ids for the query, so filter the results in memory
          Iterable<KeyableBean> filtered = excluded.size() == 0 ? qr.<KeyableBean>select() :
              Iterables.filter(qr.<KeyableBean>select(), new Predicate<KeyableBean>()
              {
                @Override
                public boolean apply(KeyableBean keyableBean)
                {
                  return !excluded.contains(keyableBean.getID());
                }
              });

          return maybeAddToBundle(bundle, filtered);
      }
  }


    private Integer getInClauseThreshold()
    {
        int maxInClause  = DatabaseDependencies.getDatabase().getDBSupport().getQuerySupport().getMaxInListSize();
        int maxBindVars = DatabaseDependencies.getDatabase().getDBSupport().getQuerySupport().getMaxNumberOfBindVariables();
        // A negative bind-variable maximum is read as no limit. For example, an in-list maximum of
        // 1000 with -1 bind variables gives a threshold of 1000.
        if (maxBindVars < 0)
        {
            maxBindVars = Integer.MAX_VALUE;
        }
        return Math.min(maxInClause, maxBindVars);
    }

    private Iterable<KeyableBean> maybeAddToBundle(final Bundle bundle, Iterable<KeyableBean> beans)
  {
    // A read-only bundle gets the query results unchanged.
    if (bundle.isReadOnly())
    {
      return beans;
    }
    else
    {
      // The transform is lazy, so each bean is added to the bundle only as it is iterated. A bean
      // already in this bundle is passed through as is.
      return Iterables.transform(beans, new Function<KeyableBean, KeyableBean>()
      {
        @Override
        public KeyableBean apply(KeyableBean keyableBean)
        {
          return bundle.equals(keyableBean.getBundle()) ? keyableBean : bundle.add(keyableBean);
        }
      });
    }
  }
}
