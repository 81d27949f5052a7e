// The page-side cosmetic engine. CefHost runs it in the main frame at each load start with
// __NONCE__ (this run's report tag) and __CSSN__ (how many CSS chunks follow) filled in, then
// pushes the payload: __ogreCosPush(0, chunk) per CSS chunk, then __ogreCosPush(1, json) with
// the procedural rules. It applies the CSS, hides what the procedural rules select, does both
// again as the page changes, and reports how many elements are hidden as the console message
// "__ogreCos:<nonce>:<count>" whenever that number changes. window.__ogreCosOff() undoes it all.
(function () {
  var NONCE = __NONCE__, CSSN = __CSSN__;
  var report = console.debug.bind(console);
  if (window.__ogreCosOff) window.__ogreCosOff();

  var chunks = [], css = '', selectors = [], procedural = [];
  var style = null, hidden = [], timer = 0, last = -1;
  var HIDE = '{display:none!important}';

  function textMatches(el, arg) {
    var text = el.textContent || '';
    var re = /^\/(.*)\/([a-z]*)$/.exec(arg);
    return re ? new RegExp(re[1], re[2]).test(text) : text.indexOf(arg) >= 0;
  }

  // A procedural rule: the elements matching its selector, narrowed or moved by each task.
  function select(rule) {
    var found = Array.prototype.slice.call(document.querySelectorAll(rule.selector));
    (rule.tasks || []).forEach(function (task) {
      var op = task[0], arg = task[1];
      if (op === 'has-text') {
        found = found.filter(function (el) { return textMatches(el, arg); });
      } else if (op === 'upward') {
        found = found.map(function (el) {
          if (typeof arg !== 'number') return el.parentElement && el.parentElement.closest(arg);
          for (var i = 0; i < arg && el; i++) el = el.parentElement;
          return el;
        }).filter(Boolean);
      } else {
        found = [];
      }
    });
    return found;
  }

  function hide(el) {
    if (hidden.some(function (h) { return h.el === el; })) return;
    hidden.push({ el: el, value: el.style.getPropertyValue('display'),
      priority: el.style.getPropertyPriority('display') });
    el.style.setProperty('display', 'none', 'important');
  }

  // Elements the hiding CSS selects, in groups (one bad selector only costs its group a retry).
  function count() {
    var seen = new Set();
    for (var i = 0; i < selectors.length; i += 200) {
      var group = selectors.slice(i, i + 200), lists;
      try {
        lists = [document.querySelectorAll(group.join(','))];
      } catch (e) {
        lists = group.map(function (s) {
          try { return document.querySelectorAll(s); } catch (e2) { return []; }
        });
      }
      lists.forEach(function (list) { for (var j = 0; j < list.length; j++) seen.add(list[j]); });
    }
    hidden.forEach(function (h) { seen.add(h.el); });
    return seen.size;
  }

  function run() {
    timer = 0;
    var root = document.documentElement;
    if (!root) return;
    if (css && !style) {
      style = document.createElement('style');
      style.textContent = css;
    }
    if (style && !style.isConnected) (document.head || root).appendChild(style);
    procedural.forEach(function (rule) {
      try { select(rule).forEach(hide); } catch (e) { /* a rule the page's DOM rejects */ }
    });
    var n = count();
    if (n !== last) {
      last = n;
      report('__ogreCos:' + NONCE + ':' + n);
    }
  }

  function schedule() {
    if (!timer) timer = setTimeout(run, 50);
  }

  var observer = new MutationObserver(schedule);
  observer.observe(document, { childList: true, subtree: true });

  window.__ogreCosPush = function (kind, text) {
    if (kind === 0) {
      chunks.push(text);
      if (chunks.length !== CSSN) return;
      css = chunks.join('');
      selectors = css.split('\n').filter(function (line) {
        return line.slice(-HIDE.length) === HIDE;
      }).map(function (line) { return line.slice(0, -HIDE.length); });
    } else if (kind === 1) {
      procedural = JSON.parse(text);
    }
    schedule();
  };

  window.__ogreCosOff = function () {
    observer.disconnect();
    clearTimeout(timer);
    if (style) style.remove();
    hidden.forEach(function (h) { h.el.style.setProperty('display', h.value, h.priority); });
    hidden = [];
    window.__ogreCosPush = function () {};
    window.__ogreCosOff = null;
  };
})();
