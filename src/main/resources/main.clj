;; The code of namespace main, loaded by main.java; -main prints its arguments on one line.
(ns main)

(defn -main [& args]
  (apply println args))
